/*
 * Checks that the Robolectric application is MainApplication and that its Parse setup reaches the
 * server, by saving a Dialogues object and reading it back.
 */
package me.selletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startsParseAndSavesAnObjectOnTheServer() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        ParseObject dialogue = new ParseObject("Dialogues");
        dialogue.put("guestname", "build check");
        dialogue.save();

        // The read uses the id the save assigned and goes to the server, so a match shows the
        // write was stored.
        ParseObject read = ParseQuery.getQuery("Dialogues").get(dialogue.getObjectId());
        assertEquals("build check", read.getString("guestname"));
    }
}
