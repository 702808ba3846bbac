/*
 * Drives the main tabbed screen (MainSliderActivity) under Robolectric for a newly signed-up user
 * whose login details are kept in the app preferences and whose store binding is the StoreStandIn.
 * Each test starts the activity through start(), which also drains the main looper. It then checks
 * the activity's state, its options menu, the latest alert dialog through shownTitle(), or the
 * activity it started next. Preferences such as "launch", "rated" and "autologin" are written
 * before start() because the activity reads them during setup. TestSupport.waitFor covers work
 * that finishes off the main thread.
 */
package me.selletra.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.vending.billing.StoreStandIn;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import me.selletra.R;
import me.selletra.TestSupport;
import me.selletra.chats.ContactsFragment;
import me.selletra.chats.DialogueListFragment;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;
import me.selletra.model.Dialogue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One store per test instance; signUp binds it so the activity's billing calls reach it, and
     * tests that sell purchases add them here.
     */
    private final StoreStandIn store = new StoreStandIn();
    private ParseUser user;

    /**
     * Runs before every test: the server user is created and saved as the app's user, and its
     * username and password are stored in preferences so that a later automatic login can use
     * them.
     */
    @Before
    public void signUp() throws Exception {
        user = TestSupport.newUser("Main");
        AppUtils.saveUser(user);
        // Page 1 is the Messages page, so every test starts with the pager there.
        AppUtils.currentPage = 1;
        // commit() writes synchronously, unlike apply(), so the activity built right after this
        // reads these values.
        TestSupport.prefs().edit().putString("username", user.getUsername()).putString("password", "secret77")
                .commit();
        TestSupport.bindStore(store);
    }

    /**
     * setup() takes the activity through create, start, resume and visible; idling the main looper
     * then runs what those steps posted, so the first dialogs and the menu exist when this
     * returns.
     */
    private MainSliderActivity start() {
        MainSliderActivity activity = Robolectric.buildActivity(MainSliderActivity.class,
                new Intent(app, MainSliderActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private String shownTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null both when no dialog was ever created and when the latest one was dismissed,
        // so a test can assert that nothing is on screen.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getTitle().toString();
    }

    /** Names on the contacts page. */
    /** Taps the row of the Messages page whose dialogue has that id. */
    private void tapChat(DialogueListFragment page, String chat) {
        ListView list = page.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (((Dialogue) list.getItemAtPosition(i)).getDialogueId().equals(chat)) {
                // The click reaches the list's item-click listener with no row view and the
                // position as the id; the loop goes on after a match, so every row with that id is
                // clicked.
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void autologinOpensThreeTabsOnMessages() throws Exception {
        // Logging out and clearing the saved user leaves only the stored username and password, so
        // the screen has to log in again by itself before it builds its tabs.
        ParseUser.logOut();
        AppUtils.saveUser(null);
        final MainSliderActivity activity = start();
        // The pager is created only after that login completes, which happens off the main thread.
        TestSupport.waitFor(() -> activity.pager != null);
        assertEquals(3, activity.getSupportActionBar().getTabCount());
        // Index 1 follows from AppUtils.currentPage, which signUp sets.
        assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
        assertEquals(1, activity.pager.getCurrentItem());
        Menu menu = shadowOf(activity).getOptionsMenu();
        // On the Messages page the new-chat action is visible and contact search is hidden; the
        // search test shows that new-chat leads to the contacts page.
        assertTrue(menu.findItem(R.id.new_chat).isVisible());
        assertFalse(menu.findItem(R.id.contactSearch).isVisible());
    }

    @Test
    public void anUnsupportedDeviceShowsOnlyItsNotice() {
        // With this build fingerprint the activity treats the device as unsupported: it keeps the
        // notice visible and never creates the pager.
        ShadowBuild.setFingerprint("generic/sdk_phone/emulator");
        MainSliderActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unsupportedText).getVisibility());
        assertNull(activity.pager);
        // the device report is an exception hit of the analytics tracker
        String hit = ShadowLog.getLogsForTag("Analytics").get(0).msg;
        // The report carries the current user's object id, which exists because signUp saved that
        // user.
        assertTrue(hit.contains("device supported: false, user: " + ParseUser.getCurrentUser().getObjectId()));
        assertTrue(hit.contains("type=exception"));
    }

    @Test
    public void logOutReturnsToLoginWithoutAutologin() {
        // Autologin is switched on so that the LoginActivity check below shows the logout flag
        // overriding it.
        TestSupport.prefs().edit().putBoolean("autologin", true).commit();
        MainSliderActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.logout);
        // Logout waits for a confirmation; only after it is answered does the login screen start
        // and the current user get cleared.
        TestSupport.confirm();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("just_logged_out", false));
        assertNull(ParseUser.getCurrentUser());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // No next activity means that LoginActivity, given "just_logged_out", skipped its
        // automatic login even though autologin is stored as true.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theRatePromptShowsFromTheSecondLaunchAndAfterANoOnTheTenth() {
        // The first launch shows no rate prompt; the second shows the first-time prompt.
        start();
        assertNull(shownTitle());
        start();
        assertEquals(app.getString(R.string.REVIEW_US_ALERT), shownTitle());
        // Pressing the negative button records "rated_negative" and resets the "launch" counter to
        // 0.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.negative).performClick();
        assertTrue(TestSupport.prefs().getBoolean("rated_negative", false));
        assertEquals(0, TestSupport.prefs().getInt("launch", -1));
        // With the counter at 9, the next start is the launch the test name calls the tenth, and
        // it shows REVIEW_US_AGAIN instead of the first prompt.
        TestSupport.prefs().edit().putInt("launch", 9).commit();
        start();
        assertEquals(app.getString(R.string.REVIEW_US_AGAIN), shownTitle());
    }

    @Test
    public void theUpdatePromptShowsOnlyForAHigherStoreVersion() throws Exception {
        // Marking the app as rated keeps the rate prompt from taking the dialog slot, so any title
        // seen here comes from the update check.
        TestSupport.prefs().edit().putBoolean("rated", true).putInt("launch", 4).commit();
        // The store page address is read from a system property; each start appends a version
        // parameter, and the finally block restores the old value for other tests.
        String page = System.getProperty("selletra.store_page_url");
        try {
            System.setProperty("selletra.store_page_url", page + "&version=1.0");
            start();
            // A test cannot wait for something to stay absent, so it gives the background version
            // check a second and drains the main looper before asserting that no dialog appeared
            // for version 1.0.
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper();
            assertNull(shownTitle());
            System.setProperty("selletra.store_page_url", page + "&version=1.1");
            start();
            TestSupport.waitFor(() -> shownTitle() != null);
            // The title joins the app name, the store version as "v1.1" and the update text.
            assertEquals(app.getString(R.string.APP_NAME) + " v1.1 "
                    + app.getString(R.string.UPDATE_IS_AVAILABLE), shownTitle());
        } finally {
            System.setProperty("selletra.store_page_url", page);
        }
    }

    @Test
    public void theExpiredReminderShowsOnlyOnceTheExpiryDateHasPassed() throws Exception {
        TestSupport.prefs().edit().putBoolean("rated", true).putInt("launch", 14).commit();
        // One week in milliseconds: 7 × 24 × 3,600,000 = 604,800,000.
        long week = 7 * 24 * 3600000L;
        long bought = System.currentTimeMillis() - 2 * week;
        // The expiry is bought + 3 weeks, one week after now, so this first start finds super
        // powers still running and requests no check.
        TestSupport.setOnServer(user, new JSONObject().put("vipExpDate", TestSupport.date(bought + 3 * week)));
        assertFalse(start().vipRequested);

        // a week of super powers, bought and saved two weeks ago and not renewed
        String data = new JSONObject(MoneyTest.purchase(user, "sp1week", bought)).put("autoRenewing", false)
                .toString();
        // The week plan is sold as a non-renewing subscription, and a matching Purchases row on
        // the server holds its token and the purchase data in Base64 as the receipt.
        TestSupport.sell(store, "subs", data);
        TestSupport.master("POST", "classes/Purchases", new JSONObject().put("product", "SP1WEEK")
                .put("userId", user.getObjectId()).put("token", new JSONObject(data).getString("purchaseToken"))
                .put("receiptData", Base64.encodeToString(data.getBytes(), Base64.NO_WRAP)).toString());
        // Moving the expiry to bought + 1 week (a week before now) with isVIP false makes the next
        // start see lapsed super powers.
        TestSupport.setOnServer(user, new JSONObject().put("isVIP", false)
                .put("vipExpDate", TestSupport.date(bought + week)));
        MainSliderActivity activity = start();
        // The past expiry date makes this start request the VIP check.
        assertTrue(activity.vipRequested);
        TestSupport.waitFor(() -> shownTitle() != null);
        assertEquals(app.getString(R.string.MY_SUPER_POWERS), shownTitle());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith(app.getString(R.string.SP_EXPIRED_ON)));
        // The check leaves isVIP false for this non-renewing purchase, whereas the renewing case
        // in MoneyTest gets its expiry extended.
        assertFalse(TestSupport.master("GET", "users/" + user.getObjectId(), null).getBoolean("isVIP"));
        // Accepting the reminder opens SuperPowersActivity.
        TestSupport.confirm();
        assertEquals(SuperPowersActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpOpensTheTutorialPage() {
        MainSliderActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.help);
        Intent help = shadowOf(activity).getNextStartedActivity();
        // The help intent is built into the web view screen, whose last loaded address is the
        // tutorial page under the device's language code.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, help).setup().get();
        assertEquals("http://messenger.example/" + AppUtils.getLanguageCode() + "/tutorial.htm",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void searchFiltersTheContactsShown() throws Exception {
        ArrayList<String> names = new ArrayList<String>();
        names.add("Anna");
        names.add("Bert");
        ArrayList<String> phones = new ArrayList<String>();
        phones.add("4930111111");
        phones.add("4930222222");
        // Two contacts saved in the local chat database for this user, which the contacts page
        // reads.
        ChatDatabase.getInstance(app).saveContacts(user.getUsername(), names, phones, null);
        MainSliderActivity activity = start();
        final ContactsFragment page = TestSupport.page(activity, ContactsFragment.class);
        // The new-chat action brings up the contacts page; waiting for "Bert" shows the list has
        // loaded before the filter is applied.
        shadowOf(activity).clickMenuItem(R.id.new_chat);
        TestSupport.waitFor(() -> TestSupport.contactNames(page).contains("Bert"));
        shadowOf(activity).clickMenuItem(R.id.contactSearch);
        ((EditText) activity.findViewById(R.id.search_field)).setText("ann");
        // The lower-case "ann" keeps "Anna" and drops "Bert", so the filter ignores case; the wait
        // covers filtering that ends after the text change.
        TestSupport.waitFor(() -> !TestSupport.contactNames(page).contains("Bert"));
        assertTrue(TestSupport.contactNames(page).contains("Anna"));
    }

    @Test
    public void theStartRowsLeadToContactsRandomChatAndTopChats() throws Exception {
        // A second server user, so the random chat has someone other than the test user to pick.
        TestSupport.master("POST", "users", "{\"username\":\"" + TestSupport.newPhoneNumber()
                + "\",\"password\":\"secret77\",\"profileName\":\"Stranger\"}");
        final MainSliderActivity activity = start();
        final DialogueListFragment messages = TestSupport.page(activity, DialogueListFragment.class);
        final ContactsFragment contacts = TestSupport.page(activity, ContactsFragment.class);
        // A new user has no chats, so the two rows are the start rows; their dialogue ids are the
        // START_A_CHAT and FIND_MORE_CHATS texts that tapChat matches.
        TestSupport.waitFor(() -> messages.getListView().getCount() == 2);

        tapChat(messages, app.getString(R.string.START_A_CHAT));
        // The start row moves the pager to the contacts page, index 2.
        assertEquals(2, activity.pager.getCurrentItem());
        TestSupport.waitFor(() -> TestSupport.contactNames(contacts).contains(app.getString(R.string.START_RANDOM_CHAT)));
        ListView list = contacts.getListView();
        // Row 0 of the contacts page is the random-chat row; tapping it shows a dialog with the
        // same title.
        list.performItemClick(null, 0, 0);
        assertEquals(app.getString(R.string.START_RANDOM_CHAT), shownTitle());
        // An array holds the result because the lambda may only assign to an element of an
        // effectively final local.
        final Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // getNextStartedActivity removes each intent it returns, so intents without a
            // component are skipped and polling continues until the ConversationActivity intent
            // arrives.
            if (next != null && next.getComponent() != null) {
                started[0] = next;
            }
            return started[0] != null;
        });
        Intent chat = started[0];
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The "private" extra is 1 for the random chat.
        assertEquals(1, chat.getIntExtra("private", 0));
        // another user of the server
        assertNotEquals(user.getObjectId(), chat.getStringExtra("userId"));
        // Reading that user's row through TestSupport.master ties the picked id to a user on the
        // server.
        TestSupport.master("GET", "users/" + chat.getStringExtra("userId"), null);
        ShadowLooper.idleMainLooper();
        // Once the chat has started and the looper is drained, the dialog is gone.
        assertEquals(null, shownTitle());

        tapChat(messages, app.getString(R.string.FIND_MORE_CHATS));
        // The find-more row moves the pager to page 0.
        assertEquals(0, activity.pager.getCurrentItem());
    }
}
