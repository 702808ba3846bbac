/*
 * Exercises the user's own profile screens against the Parse server. Each test logs in a fresh
 * user through login, optionally sets server-side fields with master-key writes, then drives
 * Profile, ProfileView, AvatarChooserActivity, MessageColorActivity or MyLanguagesActivity under
 * Robolectric. Results are checked on screen through TestSupport.text and shown, and on the server
 * through stored, which reads the user row back. A server refusal such as too little karma appears
 * as a NOT_ENOUGH_KARMA dialog while the stored value stays unchanged. The me field ties these
 * together: login sets it, and intent, stored and the tests read it.
 */
package me.selletra;

import static me.selletra.ProfileViewTest.LATER;
import static me.selletra.TestSupport.master;
import static me.selletra.TestSupport.shown;
import static me.selletra.TestSupport.text;
import static me.selletra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import me.selletra.activities.AvatarChooserActivity;
import me.selletra.activities.ConversationActivity;
import me.selletra.activities.MessageColorActivity;
import me.selletra.activities.MyLanguagesActivity;
import me.selletra.activities.Profile;
import me.selletra.activities.ProfileView;
import me.selletra.controller.AppUtils;
import me.selletra.model.ImageItem;
import me.selletra.model.Tag;

/** The own profile: editor, avatar, message colour, languages. */
@RunWith(RobolectricTestRunner.class)
public class OwnProfileTest {

    /**
     * Set by login; a test that calls login several times moves on to the newest user, and stored
     * then reads that user.
     */
    private ParseUser me;

    private ParseUser login(String name, String fields) throws Exception {
        me = TestSupport.newUser(name);
        // fields is a JSON body written with the master key, so values such as rating, the
        // super-powers flag and its expiry can be set directly; null skips the write.
        if (fields != null) {
            master("PUT", "users/" + me.getObjectId(), fields);
            // Refreshes the local me after the master-key write, so it holds the fields just set.
            me.fetch();
        }
        // Called after any fetch, so the user handed to AppUtils.saveUser already carries the
        // fields set above.
        AppUtils.saveUser(me);
        return me;
    }

    private Intent intent(Class<? extends Activity> screen) {
        // Every screen opened with this intent gets the user id of me and avatar 0.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("userId", me.getObjectId()).putExtra("avatar", 0);
    }

    private JSONObject stored() throws Exception {
        // Reads the user row with the master key, so values the app saved are checked on the
        // server rather than in the local object.
        return master("GET", "users/" + me.getObjectId(), null);
    }

    private static Profile editor(Intent intent) throws Exception {
        final Profile editor = Robolectric.buildActivity(Profile.class, intent).setup().get();
        // The age field being filled shows that the profile has been loaded into the editor.
        waitFor(() -> text(editor, R.id.profile_age).length() > 0);
        return editor;
    }

    private static void pickBirthDate(int yearsAgo) {
        // Assumes the latest dialog is the date picker that a save click opened; any other dialog
        // fails the cast.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // January 1st of the current year minus yearsAgo: with 30 the stored age is 30, with 10
        // the editor refuses it.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) - yearsAgo, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click so the save or refusal follows before the caller
        // checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void editingNameGenderAndAgeSavesThemAndTheProfileShowsThem() throws Exception {
        login("Old name", null);
        final ProfileView own = Robolectric.buildActivity(ProfileView.class, intent(ProfileView.class))
                .setup().get();
        // The name must be loaded before the edit menu is used, since the editor is checked for
        // the same name.
        waitFor(() -> "Old name".equals(text(own, R.id.profilename)));
        shadowOf(own).clickMenuItem(R.id.edit);
        // The edit menu item starts the editor; its intent is replayed into a new Profile.
        final Profile editor = editor(shadowOf(own).getNextStartedActivity());
        assertEquals("Old name", text(editor, R.id.profile_name));

        ((EditText) editor.findViewById(R.id.profile_name)).setText("Nina");
        editor.findViewById(R.id.profile_female).performClick();
        // Saving first asks for the birth date, so name, gender and age reach the server only
        // after the picker is confirmed.
        editor.findViewById(R.id.profile_save).performClick();
        pickBirthDate(30);
        // The editor finishing marks the save as done, so the server row is read only afterwards.
        waitFor(editor::isFinishing);
        JSONObject user = stored();
        assertEquals("Nina", user.getString("profileName"));
        assertEquals(30, user.getInt("age"));
        assertTrue(user.getBoolean("female"));

        // A new ProfileView loads the user again, so it shows what was saved, not what the editor
        // held.
        final ProfileView view = Robolectric.buildActivity(ProfileView.class, intent(ProfileView.class))
                .setup().get();
        waitFor(() -> "Nina".equals(text(view, R.id.profilename)));
        assertEquals("30", text(view, R.id.agevalue));
        assertEquals(view.getString(R.string.FEMALE) + " ♀", text(view, R.id.sexvalue));
        view.findViewById(R.id.buyartefacts).performClick();
        // The click starts a chooser; the share intent it wraps must end with the profile link for
        // this user.
        Intent share = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/pr/" + me.getObjectId()));
    }

    @Test
    public void anAgeUnder13IsRefusedByDateAndByTheAgeBar() throws Exception {
        login("Kid", null);
        Profile editor = editor(intent(Profile.class));
        editor.findViewById(R.id.profile_save).performClick();
        pickBirthDate(10);
        // Ten years gives an age under 13, so the editor shows the age restriction alert.
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.AGE_RESTRICTION), shadowOf(refusal).getTitle().toString());
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the refusal reopens the date picker instead of closing the editor.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        assertFalse(editor.isFinishing());

        // the age bar, once the birth date was given (LoginActivity sets the same flag)
        TestSupport.prefs().edit().putBoolean("ageset_" + me.getObjectId(), true).commit();
        // With the flag set, a new editor offers the age bar in place of the date picker.
        editor = editor(intent(Profile.class));
        editor.findViewById(R.id.profile_edit_age).performClick();
        SeekBar bar = (SeekBar) editor.findViewById(R.id.profile_age_bar);
        assertTrue(bar.isShown());
        // 12 is under the limit of 13; setProgress alone does not call onStopTrackingTouch, so the
        // listener is called by hand as at the end of a drag.
        bar.setProgress(12);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        editor.findViewById(R.id.profile_done).performClick();
        assertEquals(editor.getString(R.string.AGE_RESTRICTION),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Neither refusal wrote an age to the server.
        assertFalse(stored().has("age"));
    }

    @Test
    public void aFreeAvatarIsSavedAndASuperPowersOneNeedsThemAndKarma() throws Exception {
        // Much karma and the super-powers flag, but with this expiry the chooser hides save for
        // avatar 30 and offers super powers instead.
        login("Ava", "{\"rating\":5000,\"isVIP\":true,\"vipExpDate\":{\"__type\":\"Date\",\"iso\":\"2001-01-01T00:00:00.000Z\"}}");
        final ProfileView view = Robolectric.buildActivity(ProfileView.class, intent(ProfileView.class))
                .setup().get();
        waitFor(() -> "Ava".equals(text(view, R.id.profilename)));
        view.findViewById(R.id.avatarView).performClick();
        // The avatar view opens the chooser for a result; the request code is checked and the same
        // intent then starts the chooser.
        ShadowActivity.IntentForResult opened = shadowOf(view).getNextStartedActivityForResult();
        assertEquals(2312, opened.requestCode);
        ActivityController<AvatarChooserActivity> controller =
                Robolectric.buildActivity(AvatarChooserActivity.class, opened.intent).setup();
        final AvatarChooserActivity chooser = controller.get();
        final Spinner spinner = (Spinner) chooser.findViewById(R.id.avatar_spinner);
        // The spinner is filled after setup, so the test waits until it holds all
        // AppUtils.LAST_AVATAR items before searching it.
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == AppUtils.LAST_AVATAR);

        choose(spinner, 30);
        assertFalse(shown(chooser, R.id.avatar_save));
        assertTrue(shown(chooser, R.id.avatar_super_powers));

        // Avatar 5 needs no super powers, so save is offered; once stored, the info text marks it
        // as the current avatar.
        choose(spinner, 5);
        chooser.findViewById(R.id.avatar_save).performClick();
        waitFor(() -> chooser.getString(R.string.AVATAR_CURRENT).equals(text(chooser, R.id.avatar_info)));
        assertEquals(5, stored().getInt("avatar"));

        // super powers again, but too little karma: the server says "code30"
        master("PUT", "users/" + me.getObjectId(), "{\"rating\":100,\"vipExpDate\":" + LATER + "}");
        me.fetch();
        choose(spinner, 30);
        chooser.findViewById(R.id.avatar_save).performClick();
        // Save is now offered for avatar 30, but the server refuses it, so the alert shows and the
        // stored avatar stays 5.
        TestSupport.waitForDialog(chooser.getString(R.string.NOT_ENOUGH_KARMA));
        assertTrue(shown(chooser, R.id.avatar_save));
        assertEquals(5, stored().getInt("avatar"));

        // Back returns RESULT_OK with the avatar last saved, 5, not the one last chosen, 30.
        chooser.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(5, shadowOf(chooser).getResultIntent().getIntExtra("avatar", 0));
    }

    private static void choose(Spinner spinner, int avatar) {
        // Matches by avatar index, so the order of items in the spinner does not matter.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((ImageItem) spinner.getItemAtPosition(i)).getAvatarIndex() == avatar) {
                spinner.setSelection(i);
                // The selection listener is called directly, so the screen has reacted to the
                // choice before the caller's next check.
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, 0);
                return;
            }
        }
        // Reached only when no item carries the index, which makes a wrong index fail loudly
        // rather than select nothing.
        fail("no avatar " + avatar);
    }

    @Test
    public void aColourIsSavedWithSuperPowersAndEnoughKarmaOnly() throws Exception {
        login("Cleo", "{\"rating\":600,\"isVIP\":true,\"vipExpDate\":" + LATER + "}");
        final MessageColorActivity screen = Robolectric.buildActivity(MessageColorActivity.class).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.gridview);
        // Grid position 2 is stored as colour 3, as the assertion below shows.
        grid.performItemClick(null, 2, 0);
        screen.findViewById(R.id.select_color).performClick();
        // The text switches to the current-colour message once the server accepted the choice, so
        // stored is read only afterwards.
        waitFor(() -> text(screen, R.id.color_text).startsWith(screen.getString(R.string.COLOR_CURRENT)));
        assertEquals(3, stored().getInt("color"));

        // the last colour, once saved, is marked as the current one
        int last = AppUtils.loadColors(screen).size() - 1;
        // Lena starts with the last index from loadColors already saved, so the screen must mark
        // that last entry as current on opening, which checks the end of the range.
        login("Lena", "{\"rating\":600,\"isVIP\":true,\"vipExpDate\":" + LATER + ",\"color\":" + last + "}");
        MessageColorActivity lena = Robolectric.buildActivity(MessageColorActivity.class).setup().get();
        assertTrue(text(lena, R.id.color_text).startsWith(lena.getString(R.string.COLOR_CURRENT)));

        // the same choice without enough karma: the server refuses it ("code30")
        login("Poor", "{\"rating\":100,\"isVIP\":true,\"vipExpDate\":" + LATER + "}");
        // Super powers are set but rating is only 100, so the same pick is refused by the server.
        final MessageColorActivity poor = Robolectric.buildActivity(MessageColorActivity.class).setup().get();
        ((GridView) poor.findViewById(R.id.gridview)).performItemClick(null, 2, 0);
        poor.findViewById(R.id.select_color).performClick();
        TestSupport.waitForDialog(poor.getString(R.string.NOT_ENOUGH_KARMA));
        // The refused choice leaves no colour field on the server at all.
        assertFalse(stored().has("color"));

        // and without super powers the screen offers them
        login("Plain", "{\"rating\":5000}");
        // Plenty of karma but no super powers: picking a colour shows buySuperPowers and hides
        // select_color.
        MessageColorActivity plain = Robolectric.buildActivity(MessageColorActivity.class).setup().get();
        ((GridView) plain.findViewById(R.id.gridview)).performItemClick(null, 2, 0);
        assertTrue(shown(plain, R.id.buySuperPowers));
        assertFalse(shown(plain, R.id.select_color));
    }

    @Test
    public void aColourPickedAfterSuperPowersExpiredDoesNotColourMessages() throws Exception {
        // A second user to open a conversation with.
        String other = TestSupport.newUser("Otto").getObjectId();
        // Super powers are set with an expiry that has passed, given as epoch milliseconds through
        // TestSupport.date.
        login("Expired", "{\"rating\":5000,\"isVIP\":true,\"vipExpDate\":" + TestSupport.date(978307200000L) + "}");
        MessageColorActivity colours = Robolectric.buildActivity(MessageColorActivity.class).setup().get();
        ((GridView) colours.findViewById(R.id.gridview)).performItemClick(null, 2, 0);
        colours.findViewById(R.id.select_color).performClick();
        // The pick is still kept on me at once, as colour 3 for position 2.
        assertEquals(3, me.getInt("color"));

        // Accepted beforehand so startConversation goes straight to the conversation, whose intent
        // is replayed below.
        TestSupport.acceptPrivateChatRules();
        AppUtils.startConversation(other, "Otto", colours, false);
        final ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(colours).getNextStartedActivity()).setup().get();
        // Filters the Messages rows to those sent by me.
        final String mine = "{\"senderId\":\"" + me.getObjectId() + "\"}";
        TestSupport.type(chat, "first");
        // The first message counts as sent once its row is on the server and the send button is
        // enabled again.
        waitFor(() -> chat.findViewById(R.id.sendButton).isEnabled() && TestSupport.rows("Messages", mine).length() == 1);
        Thread.sleep(1000); // sooner, it would be held back as flood
        TestSupport.type(chat, "second");
        waitFor(() -> TestSupport.rows("Messages", mine).length() == 2);
        JSONArray sent = TestSupport.rows("Messages", mine);
        // Both messages must carry colour 0 despite the pick of 3; the check is on the sum of the
        // two colours.
        assertEquals(0, sent.getJSONObject(0).getInt("color") + sent.getJSONObject(1).getInt("color"));
    }

    @Test
    public void theLanguageChoiceIsSavedAndReadBack() throws Exception {
        // lang de makes German the language preselected on the screen.
        login("Lina", "{\"lang\":\"de\"}");
        ActivityController<MyLanguagesActivity> controller =
                Robolectric.buildActivity(MyLanguagesActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.languages_list);
        assertEquals("[de]", selected(list));
        // Position 2 adds French, so the choice becomes de and fr.
        list.performItemClick(null, 2, 0);
        // Pausing the screen is what saves the choice, so the server row is polled only
        // afterwards.
        controller.pause();
        waitFor(() -> stored().has("languages"));
        assertEquals("[\"de\",\"fr\"]", stored().getJSONArray("languages").toString());

        // The refreshed me lets a new screen read the saved list, which must show both languages.
        me.fetch();
        ListView again = (ListView) Robolectric.buildActivity(MyLanguagesActivity.class).setup().get()
                .findViewById(R.id.languages_list);
        assertEquals("[de, fr]", selected(again));
    }

    private static String selected(AdapterView<?> list) {
        // Joins the codes of selected items with a comma and space, in list order, to match
        // List.toString.
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            Tag language = (Tag) list.getItemAtPosition(i);
            if (language.isSelected()) {
                codes.append(codes.length() == 0 ? "" : ", ").append(language.getCode());
            }
        }
        // With nothing selected the result is [].
        return "[" + codes + "]";
    }
}
