/*
 * Robolectric tests of the settings screens: each test logs in a fresh user and opens a screen
 * with open(), which builds the activity and takes the preference fragment it shows. The effect of
 * clicking an entry is checked in one of several ways: by the activity it starts, read through
 * click(); by the shared preferences from TestSupport.prefs(); by the clipboard; or by the
 * ChatDatabase store and the server's Blocks rows, counted with blocksBy().
 */
package me.selletra.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import me.selletra.TestSupport;
import me.selletra.activities.SuperPowersActivity;
import me.selletra.activities.WebViewActivity;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;
import me.selletra.model.CharacterProfile;
import me.selletra.model.ChatInfo;
import me.selletra.model.KeyValue;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private ParseUser user;
    private ChatDatabase store;

    @Before
    public void logIn() throws Exception {
        user = TestSupport.newUser("Settings");
        AppUtils.saveUser(user);
        // The app's local store: tests put rows in it before a click and read it afterwards.
        store = ChatDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    private static PreferenceFragmentCompat open(Class<? extends SettingsActivity> screen) {
        // Each call builds a new activity, so opening a screen again shows whatever the last click
        // stored.
        SettingsActivity activity = Robolectric.buildActivity(screen).setup().get();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    /** Clicks the entry; the name of the screen it opened. */
    private static String click(PreferenceFragmentCompat settings, String key) {
        settings.findPreference(key).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each click reads the
        // screen it started itself; an entry that started nothing gives null, and the test fails
        // on getComponent.
        return shadowOf(settings.getActivity()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainSettingsOpenEachScreenAndToggleTheTheme() {
        PreferenceFragmentCompat main = open(SettingsActivity.class);
        assertEquals(SettingsMylinkActivity.class.getName(), click(main, "my_link"));
        assertEquals(SettingsNotificationsActivity.class.getName(), click(main, "notifications"));
        assertEquals(SettingsSecurityActivity.class.getName(), click(main, "privacy_security"));
        assertEquals(SettingsStorageActivity.class.getName(), click(main, "storage"));
        assertEquals(SuperPowersActivity.class.getName(), click(main, "my_super_powers"));
        assertEquals(WebViewActivity.class.getName(), click(main, "rules_agreement"));

        // One click switches the theme, and the entry's title and the stored theme_toggle value
        // must both read Light theme.
        main.findPreference("theme_toggle").performClick();
        assertEquals("Light theme", main.findPreference("theme_toggle").getTitle().toString());
        assertEquals("Light theme", TestSupport.prefs()
                .getString("theme_toggle", null));
    }

    @Test
    public void myLinkIsTheProfileLinkAndIsCopied() {
        PreferenceFragmentCompat myLink = open(SettingsMylinkActivity.class);
        // The link is built from the user's object id, so each fresh user gets a different one.
        String link = "http://messenger.example/pr/" + user.getObjectId();
        assertEquals(link, myLink.findPreference("mylink").getTitle().toString());

        myLink.findPreference("mylink").performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void turningTheSoundOffIsWhatThePushReceiverReads() {
        PreferenceFragmentCompat notifications = open(SettingsNotificationsActivity.class);
        Activity activity = notifications.getActivity();
        // The default of true counts a missing notif_sound as on; the entry's key differs from the
        // stored key that is read here.
        assertTrue(TestSupport.prefs().getBoolean("notif_sound", true));

        notifications.findPreference("notifications_sound_enabled").performClick();
        assertFalse(TestSupport.prefs().getBoolean("notif_sound", true));
    }

    @Test
    public void unblockEveryoneClearsOnlyTheUsersBlocks() throws Exception {
        String other = TestSupport.newUser("Blocker").getObjectId();
        // Logs out and back in so that the current Parse user is the settings user again before
        // the blocks are added.
        ParseUser.logOut();
        ParseUser.logIn(user.getUsername(), "secret77");
        // Three blocks on the server: the user blocks someone and other, and other blocks the
        // user; only the first two are the user's own.
        for (String[] block : Arrays.asList(new String[]{user.getObjectId(), "someone"},
                new String[]{user.getObjectId(), other}, new String[]{other, user.getObjectId()})) {
            TestSupport.master("POST", "classes/Blocks", new JSONObject().put("blocker", block[0])
                    .put("blocked", block[1]).toString());
        }
        // The local store also holds the user's block of other, so the waits below can see when
        // the screen has cleared it.
        store.saveBlock(new KeyValue(user.getObjectId(), other));

        open(SettingsSecurityActivity.class).findPreference("unblock_privates").performClick();
        TestSupport.waitFor(() -> store.getBlock(user.getObjectId(), other) == null);
        // 0 and 1: both of the user's blocks are gone, while other's block of the user stays.
        assertEquals(0, blocksBy(user.getObjectId()));
        assertEquals(1, blocksBy(other));

        // the user leaves the screen before the server answers
        store.saveBlock(new KeyValue(user.getObjectId(), other));
        ActivityController<SettingsSecurityActivity> left =
                Robolectric.buildActivity(SettingsSecurityActivity.class).setup();
        PreferenceFragmentCompat security = (PreferenceFragmentCompat) left.get()
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
        security.findPreference("unblock_privates").performClick();
        // The screen is torn down right after the click; the wait proves that the unblocking still
        // finishes and clears the local block.
        left.pause().stop().destroy();
        TestSupport.waitFor(() -> store.getBlock(user.getObjectId(), other) == null);
    }

    @Test
    public void alwaysLoginSwitchedOffStaysOff() {
        CheckBoxPreference always = (CheckBoxPreference) open(SettingsSecurityActivity.class)
                .findPreference("alwayslogin");
        // Checked by default; after one click a newly built screen still shows it unchecked, so
        // the choice is stored and not just held by the first activity.
        assertTrue(always.isChecked());
        always.performClick();
        always = (CheckBoxPreference) open(SettingsSecurityActivity.class).findPreference("alwayslogin");
        assertFalse(always.isChecked());
    }

    @Test
    public void clearingContactsKeepsOtherOwnersAndClearingDataEmptiesTheStore() {
        // The same contact is saved for two owners; clearing contacts must remove only the copy
        // the user owns.
        store.saveProfile(profile("friend"), user.getObjectId());
        store.saveProfile(profile("friend"), "another-owner");
        store.savePrices(Arrays.asList(new ChatInfo("rose", "$0.99")));
        PreferenceFragmentCompat storage = open(SettingsStorageActivity.class);

        storage.findPreference("clear_selletra_contacts").performClick();
        assertTrue(store.getProfiles(user.getObjectId()).isEmpty());
        assertEquals(1, store.getProfiles("another-owner").size());

        // Clearing data goes further: the other owner's contact and the stored prices are gone
        // too.
        storage.findPreference("clear_data").performClick();
        assertTrue(store.getProfiles("another-owner").isEmpty());
        assertTrue(store.getPrices("inapp").isEmpty());
    }

    private static CharacterProfile profile(String userId) {
        CharacterProfile profile = new CharacterProfile();
        profile.setUserId(userId);
        return profile;
    }

    private static int blocksBy(String userId) throws Exception {
        // Counts the Blocks rows on the server whose blocker is userId; the JSON holds the
        // condition passed to TestSupport.rows.
        return TestSupport.rows("Blocks", new JSONObject().put("blocker", userId).toString()).length();
    }
}
