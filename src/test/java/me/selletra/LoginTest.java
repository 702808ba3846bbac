/*
 * Drives the login screen end to end against a live Parse server. Each test starts from a fresh
 * LoginActivity and enters a number and password through TestSupport.proceed. It then waits for
 * the outcome by polling, with firstFound for server rows, waitForDialog for each new dialog and
 * TestSupport.waitForMainScreen for the hand-over to the main screen. Sign-up, log-in, refusals,
 * the SMS password and the generated password are checked on screen and through server queries or
 * shared preferences.
 */
package me.selletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import me.selletra.activities.LoginActivity;
import me.selletra.activities.MainSliderActivity;
import me.selletra.settings.SettingsNotificationsActivity;

/**
 * Log in and sign up, the forgotten password, the SMS code, the install referrer and the device's
 * installation: the login screen against the test server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Rebuilt by startLoginScreen before every test; all helpers below read and drive this one
     * instance.
     */
    private LoginActivity activity;

    @Before
    public void startLoginScreen() {
        activity = TestSupport.loginScreen();
    }

    /** Waits for the query's first row; on a new database its column is missing until then. */
    private static ParseObject firstFound(ParseQuery<ParseObject> query) throws Exception {
        // Polls the row count rather than calling getFirst at once: a ParseException, as for a
        // class not created yet, counts as not found, so polling goes on instead of failing the
        // test.
        TestSupport.waitFor(() -> {
            try {
                return query.count() > 0;
            } catch (ParseException e) {
                return false;
            }
        });
        // Reached only once count was above zero, so getFirst has a row to return.
        return query.getFirst();
    }

    @Test
    public void aNewNumberSignsUpWithItsInstallReferrerAndReachesTheMainScreen() throws Exception {
        // A number not used before, so proceed takes the sign-up path rather than the log-in one.
        String number = TestSupport.newPhoneNumber();
        // the store's broadcast of the install's referrer
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=friend"));
        // Runs the receiver's pending work so the referrer is delivered before the sign-up starts;
        // the Referrals row checked below depends on it.
        ShadowLooper.idleMainLooper();
        proceed(number, "secret77");

        waitForMainScreen();
        assertEquals(number, ParseUser.getCurrentUser().getUsername());
        // After a first sign-up the accounts preference holds just this one number, with no
        // separator.
        assertEquals(number, TestSupport.prefs().getString("accounts", ""));
        ParseQuery<ParseObject> referrals = ParseQuery.getQuery("Referrals")
                .whereEqualTo("username", number);
        assertEquals("utm_source=friend", firstFound(referrals).getString("referrer"));

        // this device's installation is the new user's, both push switches on at the first visit
        JSONObject installation = TestSupport.installationOf(ParseUser.getCurrentUser().getObjectId());
        // Both push flags must be true on the installation that now belongs to the new user.
        assertTrue(installation.getBoolean("privatePushes") && installation.getBoolean("groupPushes"));
        // The notification settings screen is built fresh after sign-up, so its check boxes show
        // the values it reads on start.
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) Robolectric.buildActivity(
                SettingsNotificationsActivity.class).setup().get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        assertTrue(((CheckBoxPreference) settings.findPreference("notifications_private_enabled")).isChecked());
        assertTrue(((CheckBoxPreference) settings.findPreference("notifications_group_enabled")).isChecked());
    }

    @Test
    public void anExistingNumberLogsInAgainAsOneAccountAndRegistersTheDeviceWithItsAddress() throws Exception {
        // Creating the user and then logging out leaves the account on the server with no current
        // user, so proceed takes the log-in path.
        ParseUser user = TestSupport.newUser("device owner");
        ParseUser.logOut();
        // the device's earlier login with the number
        TestSupport.prefs().edit().putString("accounts", user.getUsername()).commit();
        proceed(user.getUsername(), "secret77");

        waitForMainScreen();
        assertEquals(user.getUsername(), TestSupport.prefs().getString("accounts", ""));
        ParseQuery<ParseObject> devices = ParseQuery.getQuery("Devices")
                .whereEqualTo("user", ParseUser.getCurrentUser());
        // The Devices row can appear after the main screen does, so it is polled like the referral
        // row.
        ParseObject device = firstFound(devices);
        assertEquals(Arrays.asList("127.0.0.1"), device.getList("ips"));
        assertEquals(2130706433L, ((Number) device.getList("ids").get(0)).longValue());
    }

    @Test
    public void badNumbersSendNothing() throws Exception {
        // The country code field starts with its default, a flag followed by +49, so the numbers
        // entered below are local ones.
        assertEquals("\uD83C\uDDE9\uD83C\uDDEA  +49",
                ((EditText) activity.findViewById(R.id.country_code)).getText().toString());
        // Three digits are refused on the device with INCORRECT_NUMBER; the checks at the end show
        // no user was logged in and no screen started.
        proceed("301", "secret77");
        Dialog incorrect = waitForDialog(null);
        assertEquals(activity.getString(R.string.INCORRECT_NUMBER), alertText(incorrect));

        // a device that holds two accounts keeps to them
        TestSupport.prefs().edit().putString("accounts", "4930111111,4930222222").commit();
        // A third, different number on a device holding two accounts is refused; passing incorrect
        // makes the wait skip the earlier alert, which may still be the latest.
        proceed("30333333", "secret77");
        assertEquals(activity.getString(R.string.STICK_TO_ONE_ACCOUNT),
                alertText(waitForDialog(incorrect)));
        // The field is reset to the first stored account without its country prefix, so 4930111111
        // shows as 30 111111.
        assertEquals("30 111111", phoneField().getText().toString().trim());

        assertNull(ParseUser.getCurrentUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordLeadsToAnSmsPasswordThatLogsIn() throws Exception {
        String number = TestSupport.newUser("forgetful").getUsername();
        ParseUser.logOut();
        // the third clash with the taken number asks about the password
        Dialog dialog = null;
        // Each attempt waits for a dialog other than the previous one, so three separate replies
        // are counted even when their texts repeat.
        for (int clash = 0; clash < 3; clash++) {
            proceed(number, "wrong77");
            dialog = waitForDialog(dialog);
        }
        AlertDialog wrongPassword = (AlertDialog) dialog;
        assertEquals(activity.getString(R.string.WRONG_PASSWORD), shadowOf(wrongPassword).getTitle());

        // The neutral button of the wrong-password alert asks the server to send a password by
        // SMS; the next dialog confirms it was sent.
        wrongPassword.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        dialog = waitForDialog(dialog);
        assertEquals(activity.getString(R.string.PASSWORD_SENT_ALERT),
                shadowOf((AlertDialog) dialog).getTitle());

        // the host delivers the SMS the server sent (stubs/parse-server/sms.js) as the system does
        String text = TestSupport.body((HttpURLConnection) new URL("http://127.0.0.1:1337/sms/" + number)
                .openConnection());
        // sms() wraps the fetched text into a broadcast shaped like the system's; the activity is
        // expected to read the password from it and log in.
        activity.sendBroadcast(sms(text));
        waitForMainScreen();
        assertEquals(number, ParseUser.getCurrentUser().getUsername());
    }

    @Test
    public void aWeakPasswordAtSignUpIsReplacedAndShownOnce() throws Exception {
        String number = TestSupport.newPhoneNumber();
        // 123 is weak at sign-up; the test expects a generated password in its place, kept in the
        // password preference.
        proceed(number, "123");
        waitForMainScreen();

        String password = TestSupport.prefs().getString("password", "");
        assertNotEquals("123", password);
        ParseUser.logOut();
        // Logging in directly with the stored password shows that the server holds that password
        // and not 123.
        assertEquals(number, ParseUser.logIn(number, password).getUsername());

        MainSliderActivity main = Robolectric.buildActivity(MainSliderActivity.class).setup().get();
        // The main screen must show a plain alert, not a progress dialog, whose message contains
        // the generated password.
        TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog ->
                dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)
                        && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains(password)));
        // The default of true means false here can only come from a written value, so showing the
        // password once cleared the flag.
        assertFalse(TestSupport.prefs().getBoolean("generated_password", true));
        main.finish();
    }

    /** The system's broadcast of an SMS with the text: one SMS-DELIVER PDU (3GPP TS 23.040), in UCS-2. */
    private static Intent sms(String text) throws Exception {
        // The header bytes come first, then the user data length and the UCS-2 body.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // no service centre, SMS-DELIVER, from +12345, protocol 0, UCS-2, the time stamp
        pdu.write(new byte[]{0x00, 0x04, 0x05, (byte) 0x91, 0x21, 0x43, (byte) 0xF5, 0x00, 0x08,
                0x62, 0x21, 0x51, 0x02, 0x00, 0x00, 0x00});
        // UCS-2 is written as UTF-16BE, two bytes per character, so a 20-character text gives a
        // 40-byte body.
        byte[] body = text.getBytes("UTF-16BE");
        // The user data length takes one byte; ByteArrayOutputStream.write(int) keeps only the low
        // eight bits of body.length.
        pdu.write(body.length);
        pdu.write(body);
        // The format extra tells the receiver to parse the PDUs as 3GPP rather than 3GPP2.
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    private void proceed(String number, String password) {
        // Fills both fields and submits through the shared helper, so every test enters numbers
        // the same way.
        TestSupport.proceed(activity, number, password);
    }

    private EditText phoneField() {
        return (EditText) activity.findViewById(R.id.loginUserNameTextField);
    }

    private void waitForMainScreen() throws Exception {
        TestSupport.waitForMainScreen(activity);
    }

    /** Waits for a dialog other than the progress one and the one given, and returns it. */
    private static Dialog waitForDialog(Dialog previous) throws Exception {
        // The latest dialog counts only when it is new, not a progress dialog and still showing;
        // identity, not text, tells it apart from previous.
        TestSupport.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest != previous && !(latest instanceof ProgressDialog)
                    && latest.isShowing();
        });
        // Read again after the wait; the condition above held for this dialog when polling
        // stopped.
        return ShadowDialog.getLatestDialog();
    }

    private static String alertText(Dialog alert) {
        // Works only for the app's own alert layout with R.id.alert_dialog_message; for
        // AlertDialog titles the tests read the shadow instead.
        return ((TextView) alert.findViewById(R.id.alert_dialog_message)).getText().toString();
    }
}
