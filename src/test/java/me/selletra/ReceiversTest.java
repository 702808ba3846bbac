/*
 * Sends broadcasts to the app's manifest receivers under Robolectric and checks what they leave
 * behind. A Parse push intent should become a notification, throttled per dialogue for thirty
 * seconds, with sound depending on a preference and a tap leading to the main screen. A
 * package-replaced broadcast should reset the rating prompt's counters. Every broadcast is
 * followed by running the main looper, so the receiver has finished before the assertions.
 */
package me.selletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import me.selletra.activities.MainSliderActivity;

/** The broadcasts the system delivers to the receivers the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPushNotifiesOncePerDialogueInThirtySecondsWithSoundUnlessTurnedOff() throws Exception {
        // Dialogue ids are made unique per run from the clock; the second id differs by one suffix
        // letter.
        String first = "push" + System.currentTimeMillis();
        String second = first + "b";
        push("Anna", "hello", first);
        // Sound is off from the second push on, so only the first notification carries a sound.
        TestSupport.prefs().edit().putBoolean("notif_sound", false).commit();
        // A second push to the same dialogue within thirty seconds is not shown, so only two
        // notifications remain.
        push("Anna", "again", first);
        push("Group", "hi all", second);

        List<Notification> shown = shadowOf((NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, shown.size());
        // The order of the list is not relied on; the notification with a sound is told apart from
        // the silent one.
        Notification withSound = shown.get(0).sound != null ? shown.get(0) : shown.get(1);
        Notification silent = withSound == shown.get(0) ? shown.get(1) : shown.get(0);
        assertEquals(Uri.parse("android.resource://me.selletra/" + R.raw.notification_sound),
                withSound.sound);
        assertEquals("hello", shadowOf(withSound).getContentText());
        assertEquals("Group", shadowOf(silent).getContentTitle());
        assertNull(silent.sound);

        // a tap opens the main screen on the dialogue
        Intent tap = shadowOf(silent.contentIntent).getSavedIntent();
        assertEquals(MainSliderActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent carries the dialogue id as its data.
        assertEquals(second, tap.getDataString());

        // Advancing the looper's clock by thirty seconds ends the first dialogue's quiet window,
        // so the next push makes a third notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        push("Anna", "later", first);
        assertEquals(3, shadowOf((NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    @Test
    public void anUpgradeOfThisAppStartsTheRatingPromptOver() {
        // Rated, with launch count 7, before the upgrade; afterwards the count is 0 and rated is
        // false.
        TestSupport.prefs().edit().putBoolean("rated", true).putInt("launch", 7).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, TestSupport.prefs().getInt("launch", -1));
        assertFalse(TestSupport.prefs().getBoolean("rated", true));
    }

    private void push(String title, String alert, String dialogueId) throws Exception {
        // Builds the payload as Parse delivers it, as JSON text in the com.parse.Data extra of its
        // receive action.
        JSONObject data = new JSONObject().put("title", title).put("alert", alert)
                .put("dialogueId", dialogueId);
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE")
                .putExtra("com.parse.Data", data.toString()));
        shadowOf(Looper.getMainLooper()).idle();
    }

}
