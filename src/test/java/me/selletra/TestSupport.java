/*
 * Static helpers shared by the Robolectric tests, which run against a local Parse server.
 * waitFor() is the base: it polls a condition while draining the main looper, where Parse
 * callbacks arrive, and the dialog, login and installation waits build on it. master() sends REST
 * requests with the master key for fields and rows the app cannot write or read; rows(),
 * setOnServer() and onThisDevice() go through it. The login helpers chain loginScreen, proceed,
 * waitForMainScreen and installationOf, and onThisDevice runs them in that order. sell() and
 * bindStore() connect the app's billing to a StoreStandIn.
 */
package me.selletra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.StoreStandIn;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

import me.selletra.activities.ConversationActivity;
import me.selletra.activities.LoginActivity;
import me.selletra.activities.MainSliderActivity;
import me.selletra.adapters.ContactPickerAdapter;
import me.selletra.chats.ContactsFragment;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;
import me.selletra.model.ContactSource;
import me.selletra.model.ScoredLabel;

/**
 * Shared by the tests: waiting for the app's asynchronous work (Parse callbacks arrive on the main
 * looper), users and rows on the test server, what a screen shows, and the store stand-in.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** The app's preferences, as its screens open them. */
    public static SharedPreferences prefs() {
        // The same file name and mode the app's screens use, so tests read and write the app's own
        // settings.
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /** Presses OK on the latest alert. */
    public static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the looper lets the click's listeners run before the caller continues.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, and an exception from the condition ends the wait at
        // once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each round drains the main looper and sleeps 20 ms, giving network threads time to
            // post their callbacks.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Waits for a shown dialog with the title, or an alert (AppUtils.showAlert) with the message. */
    public static void waitForDialog(String text) throws Exception {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // alert_dialog_message is the custom message view of AppUtils.showAlert;
            // String.valueOf turns a null title into "null" instead of throwing.
            TextView alert = dialog == null ? null
                    : (TextView) dialog.findViewById(R.id.alert_dialog_message);
            return dialog != null && dialog.isShowing()
                    && (text.equals(String.valueOf(shadowOf(dialog).getTitle()))
                    || alert != null && text.equals(alert.getText().toString()));
        });
    }

    /** A phone number no earlier run has used, in the form the app keeps usernames. */
    public static String newPhoneNumber() {
        // "49" followed by the clock in milliseconds modulo 10^10, so leading zeros are dropped;
        // for example 1700000000123 gives "49123". Two calls within one millisecond give the same
        // number.
        return "49" + (System.currentTimeMillis() % 10000000000L);
    }

    /**
     * Signs up a new user on the server with the given profile name and leaves it logged in as
     * Parse's current user.
     */
    public static ParseUser newUser(String profileName) throws Exception {
        ParseUser user = new ParseUser();
        user.setUsername(newPhoneNumber());
        user.setPassword("secret77");
        user.put("profileName", profileName);
        // signUp() blocks until the server answers and leaves the user logged in as current.
        user.signUp();
        // The pause puts the next call's phone number at least one millisecond later.
        Thread.sleep(2);
        return user;
    }

    /**
     * A request to the test server's REST interface with the master key (stubs/parse-server
     * config.json), for what the app can't do itself: e.g. ("PUT", "users/ID", "{\"isAdmin\":true}"),
     * ("GET", "classes/Bans?where=" + urlEncodedJson, null). Answers the response's JSON.
     */
    public static JSONObject master(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)
                new URL("http://127.0.0.1:1337/parse/" + path).openConnection();
        connection.setRequestMethod(method);
        // The application id and master key let the request write fields that only the server
        // writes.
        connection.setRequestProperty("X-Parse-Application-Id", "selletra");
        connection.setRequestProperty("X-Parse-Master-Key", "selletra-master");
        connection.setRequestProperty("Content-Type", "application/json");
        // A null body sends no request body, as for GET.
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        // An error status makes the response stream throw (FileNotFoundException for 404), so
        // failures end the test with an exception instead of returning JSON.
        return new JSONObject(body(connection));
    }

    /** Sets fields of the user that only the server writes, as its cloud code would; fetches the user. */
    public static void setOnServer(ParseUser user, JSONObject fields) throws Exception {
        master("PUT", "users/" + user.getObjectId(), fields.toString());
        // fetch() reloads the local object so it carries the fields just written.
        user.fetch();
    }

    /** The time as a Parse date in JSON. */
    public static JSONObject date(long time) throws Exception {
        // Instant.toString gives ISO-8601 in UTC ending in Z, the form Parse dates use.
        return new JSONObject().put("__type", "Date").put("iso", Instant.ofEpochMilli(time).toString());
    }

    /** The rows of the class on the test server that match the JSON where clause. */
    public static JSONArray rows(String className, String where) throws Exception {
        // The where JSON is URL-encoded into the query; the answer is the results array, empty
        // when nothing matches.
        return master("GET", "classes/" + className + "?where=" + URLEncoder.encode(where, "UTF-8"), null)
                .getJSONArray("results");
    }

    /** The fragment of the type among the main screen's tabs. */
    public static <T extends Fragment> T page(MainSliderActivity activity, Class<T> type) {
        // The first fragment of the type wins, and null means the activity holds none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The names the contacts tab shows, in its order. */
    public static List<String> contactNames(ContactsFragment page) {
        List<String> names = new ArrayList<String>();
        ContactPickerAdapter adapter = page.getAdapter();
        // A page with no adapter yet counts as showing no names.
        for (Object contact : adapter == null ? new ArrayList() : adapter.getContacts()) {
            names.add(((ContactSource) contact).getDisplayName());
        }
        return names;
    }

    /** The body of the connection's response. */
    public static String body(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one token; an empty body
            // makes next() throw NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** The text of the screen's TextView with the id. */
    public static String text(Activity screen, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Whether the screen's view with the id is visible. */
    public static boolean shown(Activity screen, int id) {
        // INVISIBLE and GONE both count as not shown, and the parents' visibility is not checked.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The store sells the purchase: its stand-in owns it (type "inapp" or "subs"), and the server's
     * receipt check, which stands in for the store's own server, knows the sale (StoreSales).
     */
    public static void sell(StoreStandIn store, String type, String purchaseData) throws Exception {
        // The purchase is added to the store object, which then reports it as owned.
        store.addPurchase(type, purchaseData);
        // The token is taken from the purchase data's purchaseToken; an empty ACL gives the row no
        // public access, so only master-key requests see it.
        master("POST", "classes/StoreSales", new JSONObject().put("data", purchaseData)
                .put("token", new JSONObject(purchaseData).getString("purchaseToken"))
                .put("ACL", new JSONObject()).toString());
    }

    /** The current user has accepted the private chats' rules, as the conversation asks once. */
    public static void acceptPrivateChatRules() {
        Context app = RuntimeEnvironment.getApplication();
        // AppUtils.currentUser must already be set, for example through AppUtils.saveUser.
        ChatDatabase.getInstance(app).saveParams(new ScoredLabel(AppUtils.currentUser.getObjectId()), "eula_temp", app);
    }

    /** Types the text in the conversation and presses send. */
    public static void type(ConversationActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.messageInput)).setText(text);
        // The click is not followed by running the looper, so callers wait for the send's effects
        // themselves.
        chat.findViewById(R.id.sendButton).performClick();
    }

    /** The launcher's login screen, on a German device with the id that Robolectric's lacks; no one logged in. */
    public static LoginActivity loginScreen() {
        // Logging out first makes the login screen start with no session.
        ParseUser.logOut();
        Context app = RuntimeEnvironment.getApplication();
        // Country "de" makes the screen prefix 49, which proceed() relies on.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("de");
        // A fixed device id, since Robolectric's settings have none.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    /** Enters the number (its country code 49 is the screen's) and the password, and proceeds. */
    public static void proceed(LoginActivity screen, String number, String password) {
        ((EditText) screen.findViewById(R.id.loginUserNameTextField)).setText(number.substring(2));
        ((EditText) screen.findViewById(R.id.passwordField)).setText(password);
        // The number entered drops its first two digits, the 49 the screen adds, so "49123" is
        // typed as "123"; then the proceed menu item is chosen.
        shadowOf(screen).clickMenuItem(R.id.proceed);
    }

    /** Waits until the screen opens the main screen. */
    public static void waitForMainScreen(Activity screen) throws Exception {
        waitFor(() -> {
            // peek does not consume the started intent, so later checks can still see it.
            Intent next = shadowOf(screen).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainSliderActivity.class.getName());
        });
    }

    /** Waits until this device's installation on the server is the user's; its row. */
    public static JSONObject installationOf(String userId) throws Exception {
        final ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // Polls until the installation has an id and its server row's user pointer names the user;
        // a missing user field is read as an empty object.
        waitFor(() -> installation.getObjectId() != null && userId.equals(new JSONObject(master("GET",
                "installations/" + installation.getObjectId(), null).optString("user", "{}")).optString("objectId")));
        // One more read returns the row as it stands after the wait.
        return master("GET", "installations/" + installation.getObjectId(), null);
    }

    /**
     * The user (password secret77) logs in on this device's login screen, and the device registers
     * with the push service (the host's part); the device's push token.
     */
    public static String onThisDevice(ParseUser user) throws Exception {
        LoginActivity screen = loginScreen();
        proceed(screen, user.getUsername(), "secret77");
        waitForMainScreen(screen);
        installationOf(user.getObjectId());
        // A random token for each call, so what is pushed to this device can be read apart from
        // other runs.
        String device = "device-" + UUID.randomUUID();
        // The token is written with the master key onto this device's installation row.
        master("PUT", "installations/" + ParseInstallation.getCurrentInstallation().getObjectId(),
                new JSONObject().put("deviceToken", device).toString());
        return device;
    }

    /** What the push service last got for the device (stubs/parse-server/push.js); "" for none. */
    public static String pushedTo(String device) throws Exception {
        try {
            // No push for the device yields 404, which the stream reports as FileNotFoundException
            // and which is answered as "".
            return body((HttpURLConnection) new URL("http://127.0.0.1:1337/push/" + device).openConnection());
        } catch (FileNotFoundException e) {
            return "";
        }
    }

    /** The app's binding to the store's billing service reaches the store stand-in. */
    public static void bindStore(StoreStandIn store) {
        // When the app binds with this action and package, Robolectric connects it to the given
        // store object under that component name.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "Store"), store);
    }
}
