/*
 * Checks that a message send which failed on the server ends without a push notification. First a
 * real dialogue between two new users is created and its "hi" push is awaited, which proves that
 * pushes reach Ben's device. Then MessageSaveCallback is handed a CONNECTION_FAILED error for a
 * message "lost" in that dialogue.
 */
package me.selletra.activities;

import static me.selletra.TestSupport.waitFor;
import static org.junit.Assert.assertFalse;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.selletra.ConversationTest;
import me.selletra.TestSupport;
import me.selletra.controller.AppUtils;

/** The end of sending a message when the server did not save it, e.g. with the network down. */
@RunWith(RobolectricTestRunner.class)
public class MessageSaveCallbackTest {

    @Test
    public void aMessageWhoseSaveFailedIsNotPushed() throws Exception {
        ParseUser ben = TestSupport.newUser("Ben");
        // pushedTo reads the pushes recorded for this device id.
        final String device = TestSupport.onThisDevice(ben);
        AppUtils.saveUser(TestSupport.newUser("Anna"));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("receiverId", ben.getObjectId());
        params.put("message", "hi");
        String dialogueId = ParseCloud.<ParseObject>callFunction("createDialogue", params).getString("dialogue");
        waitFor(() -> TestSupport.pushedTo(device).contains("\"alert\":\"hi\""));

        ConversationActivity chat = ConversationTest.open(dialogueId);
        ParseObject message = new ParseObject("Messages");
        message.put("message", "lost");
        message.put("dialogue", dialogueId);
        // The callback is completed by hand with a network error, as if the server save had
        // failed.
        new MessageSaveCallback(chat, message, new Date(), "dummy-lost", null)
                .done(new ParseException(ParseException.CONNECTION_FAILED, "offline"));
        final long end = System.currentTimeMillis() + 2000;
        // The wait ends either after two seconds or as soon as a push with "lost" arrives; the
        // assertion below tells the two cases apart.
        waitFor(() -> System.currentTimeMillis() > end || TestSupport.pushedTo(device).contains("lost"));
        assertFalse(TestSupport.pushedTo(device).contains("lost"));
    }
}
