/*
 * Static helper layer shared by the activities, fragments and callbacks: it caches the session
 * user in static fields, starts server calls and background threads, and routes results through
 * small listener and runnable classes that call back into it. Several fields are process-wide
 * state read from many screens (currentPage, groupChat, the notified-dialogue set, the realtime
 * client), so they live as long as the process. UI work requested from background threads goes
 * through runOnUiThread, so progress, alerts and dialogs may be asked for from any thread.
 * Conversations open through startConversationActivity, and message lists are merged, sorted and
 * filtered here before a conversation shows them.
 */
package me.selletra.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.parse.ParseCloud;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.pubnub.api.Pubnub;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import me.selletra.MainApplication;
import me.selletra.R;
import me.selletra.activities.ConversationActivity;
import me.selletra.activities.LoginActivity;
import me.selletra.activities.SendGiftActivity;
import me.selletra.activities.WebViewActivity;
import me.selletra.callbacks.ResultCallback;
import me.selletra.callbacks.UserCallback;
import me.selletra.chats.DialogueListFragment;
import me.selletra.model.Attachment;
import me.selletra.model.CharacterProfile;
import me.selletra.model.ChatInfo;
import me.selletra.model.ContactSource;
import me.selletra.model.CountryItem;
import me.selletra.model.DateParts;
import me.selletra.model.Dialogue;
import me.selletra.model.NamedToggle;
import me.selletra.model.PageResult;
import me.selletra.model.ParticipantGroup;
import me.selletra.model.UserProfile;
import me.selletra.task.ConvertMessagesTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers of the app: the session's user, dialogs and alerts, error reporting, web pages and
 * text and date formatting.
 */
public class AppUtils {

    /**
     * Cache of the signed-in user: getCurrentUser fills it on first use, saveUser replaces it and
     * clearSession empties it. Several helpers below read the field directly, so they see null
     * until one of those has run.
     */
    public static ParseUser currentUser;
    static ProgressDialog progressDialog;
    // The page of the main screen in front: 0 public chats, 1 messages, 2 contacts.
    public static int currentPage = 1;
    public static String selectedCountry;
    // Contacts sync runs only once the contacts permission has been granted.
    public static boolean syncEnabled;
    /**
     * Set together with syncEnabled by enableContactsSync, once the contacts permission has been
     * granted.
     */
    public static boolean permissionAsked;
    // The login that waits for the device to be online again.
    private static Activity retryActivity;
    /**
     * Paired with retryActivity; a second offline login overwrites both, so only the newest
     * waiting login is tried again.
     */
    private static UserCallback retryCallback;

    /*
     * the session's user
     */

    public static ParseUser getCurrentUser(Context context) {
        // The first call copies the library's current user into the cache; later calls return the
        // cache without asking the library again, until saveUser or clearSession changes it.
        if (currentUser == null) {
            currentUser = ParseUser.getCurrentUser();
        }
        return currentUser;
    }

    public static void saveUser(ParseUser user) {
        currentUser = user;
    }

    static void clearSession() {
        currentUser = null;
        progressDialog = null;
    }

    /**
     * Logs in again with the stored credentials and hands the user to the activity, which must be
     * a UserCallback.
     */
    public static void loadUser(Activity activity) {
        loadUser(activity, (UserCallback) activity);
    }

    /**
     * Logs in with the credentials stored at the last login; without them the login screen opens.
     */
    public static void loadUser(Activity activity, UserCallback callback) {
        SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        String username = prefs.getString("username", "");
        String password = prefs.getString("password", "");
        if (username.isEmpty() || password.isEmpty()) {
            // No stored credentials: the login screen opens, and FLAG_ACTIVITY_CLEAR_TOP clears
            // any activities above an existing instance of it.
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            return;
        }
        if (!isOnline(activity)) {
            // The login is tried again once the device may be back online (LoginRetryTask).
            retryActivity = activity;
            retryCallback = callback;
            new Handler(Looper.getMainLooper()).postDelayed(new LoginRetryTask(), 10000);
            return;
        }
        // Online: the login runs in the background, and LoginCallback receives the application
        // context, the activity and the callback.
        ParseUser.logInInBackground(username, password,
                new LoginCallback(activity.getApplicationContext(), activity, callback));
    }

    static void retryLogin() {
        // Re-enters loadUser with the stored pair, so the credential and connection checks run
        // again.
        loadUser(retryActivity, retryCallback);
    }

    /**
     * Fetches the current user's row again from the server; the listener may be null.
     */
    public static void refreshUser(Activity activity, UserCallback listener) {
        ParseUser user = getCurrentUser(activity);
        // Without a user nothing is fetched and the listener is never called.
        if (user != null) {
            user.fetchInBackground(new CurrentUserCallback(listener, activity));
        }
    }

    static void notifyUser(UserCallback callback, ParseUser user) {
        // Lets callers pass no listener: a null callback is skipped.
        if (callback != null) {
            callback.setCurrentUser(user);
        }
    }

    /**
     * Ties this device's installation to the user, so that pushes for the user reach it.
     */
    public static void registerInstallation(Activity activity) {
        // Reads the field rather than getCurrentUser, so the installation is tied only once the
        // cache holds a user; the save runs in the background with no callback.
        if (currentUser != null) {
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            installation.put("user", currentUser);
            installation.saveInBackground();
        }
    }

    /**
     * Starts a session of the main screen: counts the launch the rating prompt reads and marks the
     * application initialized.
     */
    public static void initSession(Activity activity, ParseUser user) {
        SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Read, add one, write: a stored 4 becomes 5, and a missing key counts as 0, so the first
        // launch stores 1; commit writes before returning.
        prefs.edit().putInt("launch", prefs.getInt("launch", 0) + 1).commit();
        ((MainApplication) activity.getApplication()).initialized = true;
    }

    /**
     * The contacts permission was granted: contacts sync may run from now on.
     */
    public static void enableContactsSync(Activity activity) {
        syncEnabled = true;
        permissionAsked = true;
    }

    /**
     * Emulators are not supported.
     */
    public static boolean isUnsupportedDevice() {
        // Any single match among these well-known emulator build values is enough for true.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
                || Build.PRODUCT.equals("sdk") || Build.PRODUCT.startsWith("sdk_");
    }

    public static void logout(final Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setIcon(R.mipmap.logo);
        dialog.setTitle(activity.getString(R.string.menu_logout));
        // Nothing is logged out until OK: the positive button hands the activity to
        // LogoutClickListener, the negative one goes to CancelDialogClickListener.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.OK),
                new LogoutClickListener(activity));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.CANCEL),
                new CancelDialogClickListener());
        dialog.show();
    }

    /*
     * profiles
     */

    /**
     * Fetches a user's public profile from the server and stores it locally; a new profile is
     * stored with age 0. The listener may be null.
     */
    public static void loadProfile(String userId, Activity activity, ResultCallback listener,
                                   boolean isNew) {
        // getUserProfile receives only the user id; isNew, the activity and the listener travel
        // with UserDataCallback to the answer.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        ParseCloud.callFunctionInBackground("getUserProfile", params,
                new UserDataCallback(userId, isNew, activity, listener));
    }

    public static CharacterProfile profileFromUser(ParseObject user) {
        Map<String, Object> fields = new HashMap<String, Object>();
        // Every field of the row goes into a plain map, so a row and a cloud result are read by
        // the same parseProfile; the id is set from getObjectId afterwards.
        for (String key : user.keySet()) {
            fields.put(key, user.get(key));
        }
        CharacterProfile profile = parseProfile(fields);
        profile.setUserId(user.getObjectId());
        return profile;
    }

    /**
     * Lets the user send a profile's link by any app.
     */
    public static void shareProfile(String name, String userId, Activity activity) {
        // The shared text is the name, a colon and the profile link, and the name also titles the
        // app chooser.
        share(name + ": http://messenger.example/pr/" + userId, name, activity);
    }

    private static void share(String text, String title, Activity activity) {
        // ACTION_SEND with text/plain is offered to every app that takes text; createChooser shows
        // the picker each time instead of a remembered default.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Messages of the dialogue were censored (a complaint, or a message the server no longer has):
     * its open conversation (ConvUpdateReceiver) reloads them.
     */
    public static void onComplaintSent(String dialogueId, Context context) {
        // A broadcast by action name: only receivers registered for this action react, and they
        // tell dialogues apart by the dialogueId extra.
        Intent intent = new Intent("me.selletra.CONV_UPDATE");
        intent.putExtra("dialogueId", dialogueId);
        context.sendBroadcast(intent);
    }

    /**
     * A user's public fields as a CharacterProfile (see ChatDatabase.getProfile).
     */
    static CharacterProfile parseProfile(Map<String, Object> fields) {
        CharacterProfile profile = new CharacterProfile();
        // Fields missing from the map leave a null name and zero numbers, so a partial result
        // still yields a profile.
        profile.setName((String) fields.get("profileName"));
        profile.setAge(number(fields, "age"));
        // Only a stored Boolean true gives a female profile; a missing or other value gives false.
        profile.setFemale(Boolean.TRUE.equals(fields.get("female")));
        profile.setAvatar(number(fields, "avatar"));
        profile.setKarma(number(fields, "rating"));
        profile.setAdmin(number(fields, "isAdmin"));
        profile.setTeddies(number(fields, "teddies"));
        profile.setDiamonds(number(fields, "diamonds"));
        profile.setRoses(number(fields, "roses"));
        profile.setHearts(number(fields, "hearts"));
        profile.setBlessed(number(fields, "blessed"));
        profile.setLikesMale(number(fields, "likesMale"));
        profile.setLikesFemale(number(fields, "likesFemale"));
        profile.setVip(number(fields, "isVIP"));
        return profile;
    }

    /** A number or flag of a result map as an int: true is 1, absent is 0. */
    private static int number(Map<String, Object> fields, String key) {
        // Examples: Double 3.7 gives 3, as intValue truncates; Boolean false gives 0; the string
        // "5" gives 0, since only numbers and flags are read.
        Object value = fields.get(key);
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /*
     * dialogs and alerts
     */

    public static void showProgress(Activity activity) {
        // Posted to the UI thread, so server callbacks on other threads may call it; the call
        // returns before the dialog shows.
        activity.runOnUiThread(new ProgressDialogCreator(activity));
    }

    public static void hideProgress(Activity activity) {
        // Posted the same way, so a hide requested after a show from the same thread runs after
        // it.
        activity.runOnUiThread(new ProgressDialogDismisser());
    }

    /**
     * type: -1 plain toast, 0 neutral, 1 success, 2 warning, 3 error (see ShowAlertRunnable).
     */
    public static void showAlert(Activity activity, String message, int type) {
        // Also posted to the UI thread, so callbacks from any thread can raise an alert; type only
        // chooses its look.
        activity.runOnUiThread(new ShowAlertRunnable(type, activity, message));
    }

    /**
     * Tells the user that an action failed: no connection, or try later.
     */
    public static void handleError(Exception e, Activity activity) {
        // The exception is logged first; the alert then depends on the connection now, not when
        // the call failed: online gives the try-later error, offline the connection check on the
        // UI thread.
        logException(e, activity);
        if (isOnline(activity)) {
            showAlert(activity, activity.getString(R.string.ERROR_TRY_LATER), 3);
        } else {
            activity.runOnUiThread(new ConnectionCheckRunnable(activity));
        }
    }

    static boolean isOnline(Context context) {
        // No active network counts as offline, as does one that exists but is not connected.
        NetworkInfo network = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void showKeyboard(Activity activity) {
        // The keyboard needs a focused view; with none nothing happens, and SHOW_IMPLICIT marks
        // the request as not made by the user, so the system may ignore it.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The about dialog: the user agreement and the confidentiality page.
     */
    public static void openAbout(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setIcon(R.mipmap.logo);
        dialog.setTitle(activity.getString(R.string.APP_NAME));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.pref_rules),
                new UserAgreementClickListener(activity));
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.pref_privacy_policy),
                new ConfidentialityClickListener(activity));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.CANCEL),
                new CancelDialogClickListener());
        dialog.show();
    }

    public static void openUrl(String url, Activity activity) {
        // The page opens inside the app: WebViewActivity gets the address as its "link" extra.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("link", url);
        activity.startActivity(intent);
    }

    public static void setUpActivity(Activity activity) {
        // The same app-name title on every screen that calls this.
        activity.setTitle(R.string.APP_NAME);
    }

    /**
     * The warranty notice: the app comes as it is, without warranty.
     */
    public static void openWarranty(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setIcon(R.mipmap.logo);
        dialog.setTitle(activity.getString(R.string.pref_warranty));
        dialog.setMessage(activity.getString(R.string.WARRANTY_TEXT));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.OK),
                new CancelDialogClickListener());
        dialog.show();
    }

    /*
     * errors: logged here, reported to analytics
     */

    public static void logError(String message, Context context) {
        // Error level under one fixed tag, the same tag logException uses.
        Log.e("selletra", message);
    }

    public static void logError(Exception e, Context context) {
        logException(e, context);
    }

    public static void logException(Exception e, Context context) {
        // String.valueOf turns a null message into the text "null", so the call always has a
        // message; the stack trace is logged with it.
        Log.e("selletra", String.valueOf(e.getMessage()), e);
    }

    public static void reportException(Exception e, Context context) {
        // Example: an IllegalStateException with message "x" is reported as
        // "java.lang.IllegalStateException: x".
        reportError(e.getClass().getName() + ": " + e.getMessage(), context);
    }

    public static void reportError(Exception e, Context context) {
        // Same as reportException: the exception becomes text and goes on to reportError(String).
        reportException(e, context);
    }

    /**
     * The application context must be MainApplication; its tracker sends the text as a non-fatal
     * exception hit.
     */
    public static void reportError(String description, Context context) {
        ((MainApplication) context.getApplicationContext()).getTracker()
                .send(new HitBuilders.ExceptionBuilder().setDescription(description).setFatal(false).build());
    }

    public static void reportErrorCode(String code, Context context) {
        // A code is reported as its own description, through the same tracker.
        reportError(code, context);
    }

    /*
     * text
     */

    public static String truncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        // Example: "hello" with 3 gives "hel"; null, or text not over the limit, comes back as the
        // same object.
        return text.substring(0, maxLength);
    }

    public static SpannableString toSpannable(String text, Context context) {
        // null becomes empty text, so callers can always display the result.
        return new SpannableString(text == null ? "" : text);
    }

    public static String getLanguageCode() {
        // The default locale's language code, e.g. "en", as Locale reports it.
        return Locale.getDefault().getLanguage();
    }

    /** A language code's name in the language itself, e.g. "de" gives "Deutsch". */
    public static String getLanguageName(String code) {
        Locale locale = new Locale(code);
        String name = locale.getDisplayLanguage(locale);
        // Only the first letter is uppercased, by the rules of that same language; an empty
        // display name falls back to the code itself.
        return name.isEmpty() ? code : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    /** Digits only: "+49 (30) 1234" gives "49301234". */
    public static String cleanNumber(String number) {
        return number.replaceAll("[^0-9]", "");
    }

    public static boolean isNumeric(String text) {
        // The whole text must be digits and at least one: "" and "12a" give false, "007" true,
        // null false.
        return text != null && text.matches("[0-9]+");
    }

    /** The version text of the store page as a number: "2.1" gives "21". */
    static String cleanVersion(String version) {
        // Everything but digits is dropped, e.g. "v2.1.3" gives "213".
        return cleanNumber(version);
    }

    /** A comma-joined list as stored in the prefs; an empty text gives an empty list. */
    public static List parseList(String joined) {
        List list = new ArrayList();
        if (joined != null && !joined.isEmpty()) {
            // The result is a new mutable list: "a,b" gives [a, b], and joinList turns it back.
            list.addAll(Arrays.asList(TextUtils.split(joined, ",")));
        }
        return list;
    }

    public static String joinList(List list) {
        // Each element's text joined by commas; an empty list gives empty text. An element
        // containing a comma would come back from parseList as two, which is why group admins are
        // encoded first.
        return TextUtils.join(",", list);
    }

    public static String getDeviceId(Context context) {
        // The system's ANDROID_ID setting for this device.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Each IPv4 address as its number, e.g. "1.0.0.2" gives 16777218. */
    public static List buildIds(List ips) {
        List<Long> ids = new ArrayList<Long>();
        for (Object ip : ips) {
            // split takes a regex, so the dot is escaped; entries without exactly four parts, or
            // with a part that is not a number, are skipped, so the result may be shorter than the
            // input.
            String[] parts = String.valueOf(ip).split("\\.");
            if (parts.length == 4) {
                try {
                    long id = 0;
                    for (String part : parts) {
                        id = id * 256 + Integer.parseInt(part);
                    }
                    ids.add(id);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return ids;
    }

    /** The flag emoji of a two-letter country code. */
    public static String getFlag(String iso) {
        // null or anything but two characters gives empty text rather than half a flag.
        if (iso == null || iso.length() != 2) {
            return "";
        }
        // Uppercased first, so "de" and "DE" give the same flag; each letter becomes its Unicode
        // regional indicator, counted from the one for A, and the two together show as the flag.
        String code = iso.toUpperCase(Locale.US);
        return new String(Character.toChars(0x1F1E6 + code.charAt(0) - 'A'))
                + new String(Character.toChars(0x1F1E6 + code.charAt(1) - 'A'));
    }

    /**
     * The countries phone numbers can be given for, by English name: name, "+" dialling prefix and
     * region code.
     */
    public static List loadCountryList(Context context) {
        // The library's shared instance supplies both the region list and the calling codes.
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        List<CountryItem> countries = new ArrayList<CountryItem>();
        // One entry per region libphonenumber supports; e.g. region "FR" gives "France", "+33" and
        // "FR".
        for (String iso : phoneUtil.getSupportedRegions()) {
            countries.add(new CountryItem(new Locale("", iso).getDisplayCountry(Locale.ENGLISH),
                    "+" + phoneUtil.getCountryCodeForRegion(iso), iso));
        }
        Collections.sort(countries, new Comparator<CountryItem>() {
            @Override
            public int compare(CountryItem first, CountryItem second) {
                // compareTo orders by character codes, not by the rules of a locale.
                return first.getName().compareTo(second.getName());
            }
        });
        return countries;
    }

    /*
     * dates
     */

    /** Short month name, month from 1 to 12. */
    public static String monthName(int month) {
        // Short names of the default locale; the array starts at 0, so 1 gives the first month's
        // name.
        return new DateFormatSymbols().getShortMonths()[month - 1];
    }

    /** 0 for a date of today, else 1 for an earlier day and -1 for a later one. */
    public static int dayDifference(Date date, Context context) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        // Days are compared by year and day of year in the default time zone, so a moment late
        // yesterday counts as an earlier day even if only minutes ago.
        if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return 0;
        }
        return day.before(today) ? 1 : -1;
    }

    public static DateParts getDateParts(Date date, Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar months start at 0, hence the +1 for monthName; hours and minutes are padded
        // with Locale.US so the digits stay ASCII, e.g. 9:05 gives "09" and "05".
        return new DateParts(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)),
                monthName(calendar.get(Calendar.MONTH) + 1),
                String.valueOf(calendar.get(Calendar.YEAR)),
                String.format(Locale.US, "%02d", calendar.get(Calendar.HOUR_OF_DAY)),
                String.format(Locale.US, "%02d", calendar.get(Calendar.MINUTE)));
    }

    /**
     * The date as the profile and message screens show it: day, month, hour and minute, and the
     * date text ("15 Dec 2026").
     */
    public static UserProfile formatDate(Date date, Context context) {
        DateParts parts = getDateParts(date, context);
        // UserProfile serves here only as a holder for the formatted parts.
        UserProfile time = new UserProfile();
        time.setDay(parts.getDay());
        time.setMonth(parts.getMonth());
        time.setHours(parts.getHours());
        time.setMinutes(parts.getMinutes());
        time.setDateText(parts.getDay() + " " + parts.getMonth() + " " + parts.getYear());
        return time;
    }

    /** Whole years from a birth date (month from 0, as a DatePicker gives it) to today. */
    public static int calculateAge(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - year;
        // The plain year difference loses one while this year's birthday is still ahead: born in
        // today's month on a later day, or in a later month, gives one less.
        if (today.get(Calendar.MONTH) < month
                || (today.get(Calendar.MONTH) == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    /**
     * Set to "not_dialogue" by the main screen (setCurrentScreen); nothing reads it.
     */
    public static String currentScreen;

    /*
     * conversations
     */

    public static void openDialogue(Dialogue dialogue, Activity activity) {
        // Opened as an ordinary chat, not from the top chats list.
        openDialogue(dialogue, activity, false);
    }

    /**
     * Opens the conversation of a stored dialogue. A top chat (fromTopChats) moves to the user's
     * chats once the user sends a message in it.
     */
    public static void openDialogue(Dialogue dialogue, Activity activity, boolean fromTopChats) {
        ParseUser user = getCurrentUser(activity.getApplicationContext());
        // Without a signed-in user userId is null, and the private-chat party below is then always
        // the guest.
        String userId = user != null ? user.getObjectId() : null;
        String founderId = dialogue.getFounderId();
        String guestId = dialogue.getGuestId();
        Intent intent = new Intent(activity, ConversationActivity.class);
        intent.putExtra("dialogueId", dialogue.getDialogueId());
        intent.putExtra("chatname", buildChatLabel(founderId, guestId, dialogue.getCreatedBy(),
                dialogue.getPrivateFlag(), dialogue.getPublicFlag(), dialogue.getDisplayName(), userId,
                activity.getApplicationContext()));
        // the other party of a private chat; the store writes "none" for an unknown id
        if (dialogue.getPrivateFlag() == 1) {
            // If the user is the guest, the other party is the founder, else the guest: founder A
            // and guest B give A for user B and B for user A.
            String otherId = guestId != null && guestId.equals(userId) ? founderId : guestId;
            if (otherId != null && !otherId.equals("none")) {
                intent.putExtra("userId", otherId);
            }
        }
        // The flags and the top chat mark go along as extras for ConversationActivity.
        intent.putExtra("private", dialogue.getPrivateFlag());
        intent.putExtra("public", dialogue.getPublicFlag());
        intent.putExtra("topChat", fromTopChats);
        startConversationActivity(intent, activity);
    }

    /**
     * Opens a dialogue by its id, as the local store holds it for the user; one the store does not
     * hold opens by its id alone.
     */
    public static void openDialogue(String dialogueId, Activity activity) {
        // The store is tried first; only on a miss does a bare intent go out, with neither chat
        // name nor flags.
        if (!openStoredDialogue(dialogueId, activity)) {
            Intent intent = new Intent(activity, ConversationActivity.class);
            intent.putExtra("dialogueId", dialogueId);
            startConversationActivity(intent, activity);
        }
    }

    /**
     * Asks whether to leave the group chat; on OK the server removes the user from it
     * (ExitGroupChatListener). The fragment's list is flagged visible again either way.
     */
    public static void confirmExitGroupChat(String chatName, String dialogueId, Activity activity,
                                    DialogueListFragment fragment) {
        AlertDialog alert = new AlertDialog.Builder(activity).create();
        alert.setIcon(R.mipmap.logo);
        alert.setTitle(activity.getString(R.string.EXIT_GROUP) + "?");
        // The chat name shows only in the message; the title is the bare question.
        alert.setMessage(activity.getString(R.string.EXIT_GROUP) + ": " + chatName + "?");
        alert.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.OK),
                new ExitGroupChatListener(activity, dialogueId, fragment));
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.CANCEL),
                new ExitGroupCancelListener(alert, fragment));
        alert.show();
    }

    /**
     * Opens the private chat with a user (otherId is a user id) or with a phone contact (isContact:
     * otherId is the phone number). An existing dialogue with them opens; otherwise a new one, which
     * the server creates with the first message.
     */
    public static void startConversation(String otherId, String name, Activity activity,
                                         boolean isContact) {
        // Without a user the store is skipped and a new conversation starts.
        ParseUser user = getCurrentUser(activity.getApplicationContext());
        if (user != null) {
            ChatDatabase store = ChatDatabase.getInstance(activity);
            String userId = user.getObjectId();
            // A phone contact is matched by the guest column, which holds the guest's number.
            List found = store.getDialogueWith(userId, otherId, isContact);
            if (found.isEmpty() && !isContact) {
                found = store.getDialogueWith(otherId, userId, false);
            }
            if (!found.isEmpty()) {
                // The first match wins; opening it by id looks it up again, so the stored row's
                // own flags and name are used.
                openDialogue(((Dialogue) found.get(0)).getDialogueId(), activity);
                return;
            }
        }
        // No stored dialogue, or no signed-in user: the screen starts from these extras alone,
        // always as a private, non-public chat.
        Intent intent = new Intent(activity, ConversationActivity.class);
        intent.putExtra(isContact ? "phone" : "userId", otherId);
        intent.putExtra("chatname", name);
        intent.putExtra("private", 1);
        intent.putExtra("public", 0);
        startConversationActivity(intent, activity);
    }

    /**
     * Chat with a stranger: the server starts a private chat with a user it picks at random, which
     * is stored and opened (RandomChatCallback); the dialog shows until then or until cancelled.
     */
    public static void startRandomChat(Activity activity) {
        // The dialog appears at once, before the server answers.
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setIcon(R.mipmap.logo);
        dialog.setTitle(activity.getString(R.string.START_RANDOM_CHAT));
        dialog.setMessage(activity.getString(R.string.PROCESSING));
        // Cancel only hides the dialog; the cloud call below goes on either way, and
        // RandomChatCallback also holds the dialog.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.CANCEL),
                new DialogHideListener(dialog));
        dialog.show();
        // randomChat gets an empty parameter map: choosing the partner is left to the server.
        ParseCloud.callFunctionInBackground("randomChat", new HashMap<String, Object>(),
                new RandomChatCallback(activity, dialog));
    }

    private static void startConversationActivity(Intent intent, Activity activity) {
        // Every conversation opens with the same transition: the new screen enters from the right
        // and the old one leaves to the left.
        activity.startActivity(intent);
        activity.overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
    }

    public static void setCurrentScreen(String screen) {
        currentScreen = screen;
    }

    /**
     * The group just made has opened (GroupCreatedCallback).
     */
    public static void showGroupCreated(Activity activity) {
        showAlert(activity, activity.getString(R.string.group_created), -1);
    }

    /*
     * a dialogue named by a push notification
     */

    /**
     * Opens the dialogue if the local store holds it for the user, and tells whether it did.
     */
    public static boolean openStoredDialogue(String dialogueId, Activity activity) {
        Dialogue dialogue = findDialogue(dialogueId, activity);
        if (dialogue == null) {
            return false;
        }
        // Opened through openDialogue with a Dialogue, so the top chat mark is false.
        openDialogue(dialogue, activity);
        return true;
    }

    private static Dialogue findDialogue(String dialogueId, Activity activity) {
        ParseUser user = getCurrentUser(activity.getApplicationContext());
        if (user == null) {
            return null;
        }
        // Looked up by dialogue id for this user; only the first row is used, and no user or no
        // rows gives null.
        List dialogues = ChatDatabase.getInstance(activity).getDialogues(dialogueId, user.getObjectId());
        if (dialogues == null || dialogues.isEmpty()) {
            return null;
        }
        return (Dialogue) dialogues.get(0);
    }

    /** The dialogues a push notification told of in the last 30 seconds (receivers/CustomReceiver). */
    private static final Set<String> notifiedDialogues = Collections.synchronizedSet(new HashSet<String>());

    public static Set<String> getNotifiedDialogues() {
        // The live synchronized set, not a copy: single calls are safe from any thread, while
        // iterating it needs a synchronized block on the set, as Collections.synchronizedSet
        // requires.
        return notifiedDialogues;
    }

    public static void addNotifiedDialogue(String dialogueId) {
        // Called per push; being a set, a dialogue told of twice is held once.
        notifiedDialogues.add(dialogueId);
    }

    public static void removeNotifiedDialogue(String dialogueId) {
        notifiedDialogues.remove(dialogueId);
    }

    /**
     * Tells the chat list (DialUpdateReceiver) to reload.
     */
    public static void refreshApp(Context context) {
        // Sent to every receiver registered for the action; nothing waits for the reload.
        context.sendBroadcast(new Intent("me.selletra.DIAL_UPDATE"));
    }

    /**
     * Removes a chat the user has left from the local store.
     */
    static void removeChat(String dialogueId, Activity activity) {
        ParseUser user = getCurrentUser(activity);
        if (user != null) {
            // Removed for this user only; without a user nothing happens.
            ChatDatabase.getInstance(activity).deleteDialogue(dialogueId, user.getObjectId());
        }
    }

    /**
     * Gets one dialogue from the server and stores it; the listener (may be null) then receives
     * the dialogue id.
     */
    public static void fetchDialogue(String dialogueId, Context context, ResultCallback listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("dialogueId", dialogueId);
        // The answer goes to DialogueSaveCallback together with the id it was asked for.
        ParseCloud.callFunctionInBackground("getDialogue", params,
                new DialogueSaveCallback(context, listener, dialogueId));
    }

    /**
     * Stores a server dialogue for the current user on a thread of its own; refresh also refreshes
     * the app afterwards.
     */
    public static void saveDialogueObject(ParseObject dialogue, Context context, boolean refresh,
                                          ResultCallback listener) {
        // One new thread per call; the object, refresh and listener go to SaveObjectRunnable.
        new Thread(new SaveObjectRunnable(context, dialogue, refresh, listener)).start();
    }

    /*
     * chat lists
     */

    /**
     * The title of a chat: in a private chat the other party's name, else the chat's own name.
     * Dialogue holds foundername in createdBy and guestname in displayName.
     */
    public static String buildChatLabel(String founderId, String guestId, String founderName,
                                        int isPrivate, int isPublic, String guestName,
                                        String userId, Context context) {
        String label = guestName;
        // Example: a private chat founded by A with guest B shows A's name to B and B's name to A;
        // other chats always show guestName, and an empty label becomes the fixed fallback.
        if (isPrivate == 1 && guestId != null && guestId.equals(userId)) {
            label = founderName;
        }
        if (label == null || label.isEmpty()) {
            label = "Anonymous";
        }
        return label;
    }

    /**
     * The rows of the chat list, most recent activity first.
     */
    public static List<Dialogue> buildDialogueList(List dialogues, ParseUser user) {
        List<Dialogue> list = new ArrayList<Dialogue>();
        for (Object dialogue : dialogues) {
            // A copy typed as Dialogue; every element must be one or the cast throws.
            list.add((Dialogue) dialogue);
        }
        // The last activity is updatedAtByClient.
        Collections.sort(list, new Comparator<Dialogue>() {
            @Override
            public int compare(Dialogue first, Dialogue second) {
                // Second before first, so the newest update comes first; every dialogue must carry
                // updatedAtByClient.
                return second.getUpdatedAtByClient().compareTo(first.getUpdatedAtByClient());
            }
        });
        return list;
    }

    /**
     * Drops the group and public chats not marked porn-free.
     * Private chats stay.
     */
    public static List hideHornyDialogues(List dialogues) {
        List kept = new ArrayList();
        for (Object item : dialogues) {
            Dialogue dialogue = (Dialogue) item;
            // Order is kept; a private chat stays whatever its porn-free flag.
            if (dialogue.getPrivateFlag() == 1 || dialogue.isPornFree()) {
                kept.add(dialogue);
            }
        }
        return kept;
    }

    /*
     * group admins as the store keeps them: joined with commas
     */

    /**
     * Each admin as text without a comma (URL-encoded).
     */
    public static List encodeGroupAdmins(List admins) {
        List encoded = new ArrayList();
        for (Object admin : admins) {
            try {
                // URLEncoder turns a comma into %2C and a space into +, so "a,b c" becomes
                // "a%2Cb+c" and comma-joined storage splits back correctly.
                encoded.add(URLEncoder.encode(String.valueOf(admin), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java runtime must support UTF-8, so this branch is not reached in
                // practice.
                throw new IllegalStateException(e);
            }
        }
        return encoded;
    }

    public static List decodeGroupAdmins(List encoded) {
        List admins = new ArrayList();
        for (Object admin : encoded) {
            try {
                // The reverse of encodeGroupAdmins: "a%2Cb+c" gives back "a,b c".
                admins.add(URLDecoder.decode(String.valueOf(admin), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return admins;
    }

    /*
     * contacts
     */

    /**
     * The address book as it is stored: each number in digits only, as usernames are; a name stays
     * beside its number, entries without a number and repeated numbers are dropped.
     */
    public static ParticipantGroup prepareContacts(ParticipantGroup contacts) {
        // Fresh lists for the result; the input's lists are only read.
        List<String> names = new ArrayList<String>();
        List<String> phones = new ArrayList<String>();
        List contactNames = contacts.getNames();
        List contactPhones = contacts.getPhones();
        if (contactNames != null && contactPhones != null) {
            // Names and phones are paired by index, up to the shorter list.
            int count = Math.min(contactNames.size(), contactPhones.size());
            for (int i = 0; i < count; i++) {
                String phone = cleanNumber(String.valueOf(contactPhones.get(i)));
                // Example: phones "+7 (12) 34", "7-12-34" and "none" for names X, Y and Z keep
                // only X with "71234": Y repeats the digits and Z has none.
                if (!phone.isEmpty() && !phones.contains(phone)) {
                    names.add((String) contactNames.get(i));
                    phones.add(phone);
                }
            }
        }
        // A new group with the same owner; the given one is not changed.
        return new ParticipantGroup(contacts.getOwner(), names, phones);
    }

    /**
     * The user ids of app contact rows, each once.
     */
    public static List<String> collectIds(List contacts) {
        List<String> ids = new ArrayList<String>();
        for (Object contact : contacts) {
            String id = ((ContactSource) contact).getUserId();
            // Rows without an id are skipped; the first-seen order is kept.
            if (id != null && !ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * The contact rows ("SELLETRA_CONTACT") of these users, in the order given, from the profiles
     * the current user's store holds. The contacts tab opens the store before it builds them.
     */
    public static List<ContactSource> buildProfileContacts(List<String> userIds) {
        List<ContactSource> rows = new ArrayList<ContactSource>();
        // No cached user: an empty list, without touching the store.
        if (currentUser == null) {
            return rows;
        }
        List profiles = ChatDatabase.getInstance(null).getProfiles(currentUser.getObjectId());
        // The outer loop over the ids keeps their order; the first profile with the id is taken,
        // and an id without a stored profile adds no row.
        for (String userId : userIds) {
            for (Object item : profiles) {
                ContactSource profile = (ContactSource) item;
                if (userId.equals(profile.getUserId())) {
                    rows.add(profile);
                    break;
                }
            }
        }
        return rows;
    }

    /**
     * Lets the user send the invitation by SMS or any other app; the link is added to the text
     * unless it holds it already.
     */
    public static void sendInvite(String link, String text, Activity activity) {
        // Example: text "Join me" and link L give "Join me L"; text already holding L is sent as
        // it is.
        share(text.contains(link) ? text : text + " " + link,
                activity.getString(R.string.INVITE_FRIENDS_ALERT), activity);
    }

    /**
     * A chat list is about to reload from the server, and it shows what the notifications told of:
     * they are cleared, in the status bar and in the store.
     */
    public static void prepareRefresh(Activity activity) {
        // The store's records are cleared first; cancelAll then removes every notification this
        // app has posted, chat or not.
        ChatDatabase.getInstance(activity).clearNotifications();
        NotificationManager manager = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * Message colours, indexed like the user's "color" field and a message's colour index: 0 is
     * no colour (the plain bubble), 1 and up are the colours to choose. Light tones, so the black
     * message text stays readable on each.
     */
    private static final String[] MESSAGE_COLORS = {
            "#E0E0E0",
            "#FFCDD2", "#F8BBD0", "#E1BEE7", "#D1C4E9", "#C5CAE9", "#BBDEFB", "#B3E5FC", "#B2EBF2",
            "#B2DFDB", "#C8E6C9", "#DCEDC8", "#F0F4C3", "#FFF9C4", "#FFECB3", "#FFE0B2", "#FFCCBC"
    };

    /**
     * Super powers have expired once the user's vipExpDate has passed, whatever isVIP still says.
     * A user who never had them has no vipExpDate and nothing expired.
     */
    public static boolean isSuperPowersExpired(ParseUser user, Context context) {
        if (user == null) {
            return false;
        }
        Date expDate = user.getDate("vipExpDate");
        // !after(now): an expiry exactly now already counts as passed.
        return expDate != null && !expDate.after(new Date());
    }

    /**
     * Asks the store for the user's newest subscription and has the server restore it
     * (RestoreSubscriptionRunnable, on its own thread). The loading shown here is closed by the
     * runnable or its callback on every path; showMessages decides whether alerts are shown.
     */
    public static void restorePurchases(Activity activity, IInAppBillingService billingService,
                                        boolean showMessages, ResultCallback listener) {
        // The progress dialog is shown before the thread starts, so it is up while the store is
        // queried.
        showProgress(activity);
        new Thread(new RestoreSubscriptionRunnable(billingService, activity, showMessages,
                listener)).start();
    }

    /**
     * Loads the store's details of the app's products on a thread (InAppItemsQueryRunnable); each
     * answer is cached by processPurchaseBundle.
     */
    public static void setupBilling(Activity activity, IInAppBillingService billingService) {
        // Runs on a new thread with the application context; nothing here waits for it.
        new Thread(new InAppItemsQueryRunnable(billingService,
                activity.getApplicationContext())).start();
    }

    /**
     * Caches the products of a store answer (its DETAILS_LIST of JSON details) in the prices
     * table, on a thread of its own (SavePricesRunnable). A failed answer changes
     * nothing.
     */
    public static void processPurchaseBundle(Bundle skuDetails, Context context) {
        if (skuDetails.getInt("RESPONSE_CODE") != 0) {
            return;
        }
        // A bundle without DETAILS_LIST leaves the cache as it is.
        List<String> detailsList = skuDetails.getStringArrayList("DETAILS_LIST");
        if (detailsList == null) {
            return;
        }
        List<ChatInfo> prices = new ArrayList<ChatInfo>();
        for (String details : detailsList) {
            // A product whose JSON lacks a field is logged and skipped; the others are still
            // saved.
            try {
                JSONObject product = new JSONObject(details);
                ChatInfo price = new ChatInfo(product.getString("productId"),
                        product.getString("price"));
                price.setType(product.getString("type"));
                price.setCurrencyCode(product.getString("price_currency_code"));
                price.setPriceMicros(product.getLong("price_amount_micros"));
                prices.add(price);
            } catch (JSONException e) {
                logException(e, context);
            }
        }
        // The list is saved on a new thread; the caller does not wait for it.
        new Thread(new SavePricesRunnable(context, prices)).start();
    }

    /**
     * The not-enough-karma dialog: what is required against the user's karma, with buttons to
     * buy karma, to read how to earn it, and OK.
     */
    public static void showInsufficientRating(Activity activity, int required, int rating) {
        // No product: the buy button offers karma.
        showKarmaDialog(activity, required, rating, null);
    }

    /**
     * A store price in micros as money in the given currency: the whole price for weeks 0, else
     * the price of one of that many weeks. A currency that is no ISO code shows after the amount.
     */
    public static String formatPrice(long priceMicros, int weeks, String currency) {
        // valueOf(micros, 6) puts the decimal point six digits in: 4990000 becomes 4.990000.
        BigDecimal amount = BigDecimal.valueOf(priceMicros, 6);
        if (weeks > 0) {
            // Example: 4.990000 over 4 weeks gives 1.247500, six places rounded half up, shown as
            // 1.25 in a two-digit currency.
            amount = amount.divide(BigDecimal.valueOf(weeks), 6, RoundingMode.HALF_UP);
        }
        // The locale's currency format, later set to the product's currency, so symbol placement
        // follows the user's locale.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        try {
            // Currency.getInstance throws for null and for a code that is no ISO code; the catch
            // below handles both.
            Currency code = Currency.getInstance(currency);
            format.setCurrency(code);
            // The locale's own currency may have other decimals (e.g. none for yen).
            int digits = Math.max(0, code.getDefaultFractionDigits());
            format.setMinimumFractionDigits(digits);
            format.setMaximumFractionDigits(digits);
            return format.format(amount);
        } catch (RuntimeException e) {
            format = NumberFormat.getNumberInstance();
            format.setMinimumFractionDigits(2);
            format.setMaximumFractionDigits(2);
            // Fallback: two decimals with the code after, e.g. 1.25 ABCD; a null code leaves the
            // number alone.
            return (format.format(amount) + " " + (currency == null ? "" : currency)).trim();
        }
    }

    /**
     * Takes the locale's currency sign (a symbol like "$" or letters like "US$") and the spaces
     * around it out of a currency-formatted amount, keeping digits, grouping and minus sign, so
     * the karma sign can go in front.
     */
    public static String formatAmount(String amount) {
        // Example: "US$1,234.50" gives "1,234.50" and "1 234,50 €" gives "1 234,50": signs,
        // letters and invisible format marks go first, then spaces at either end, no-break ones
        // included, while inner grouping spaces stay.
        return amount.replaceAll("[\\p{Sc}\\p{L}\\p{Cf}]", "")
                .replaceAll("^[\\s\\u00A0\\u202F]+|[\\s\\u00A0\\u202F]+$", "");
    }

    /**
     * The karma a gift gives its receiver: half of what it costs to send (the gift screen shows
     * cost / 2); ten diamonds give 50000, so one gives 5000. 0 for anything else.
     */
    public static int getGiftValue(String gift) {
        // A switch on a String needs a non-null gift.
        switch (gift) {
            case "rose":
                return 500;
            case "teddy":
                return 1000;
            case "heart":
                return 2500;
            case "diamond":
                return 5000;
            case "diamond10":
                return 50000;
            default:
                return 0;
        }
    }

    /**
     * Opens the gift screen to send a gift to receiverId (in the dialogue, when given); with
     * buyingSession the user buys for themselves and the screen stays open. The profile's request
     * code 503 closes a profile opened from a dialogue once a gift is sent.
     */
    public static void startPurchase(String dialogueId, String receiverId, Activity activity,
                                     boolean buyingSession) {
        Intent intent = new Intent(activity, SendGiftActivity.class);
        intent.putExtra("dialogue", dialogueId);
        intent.putExtra("receiversId", receiverId);
        intent.putExtra("buyingSession", buyingSession);
        // Started for a result under 503, so the calling screen's onActivityResult sees what the
        // gift screen returns.
        activity.startActivityForResult(intent, 503);
    }

    /**
     * A profile's gift slot holds none of its gift: offers to send the profile's user one.
     */
    public static void onGiftSlotEmpty(String dialogueId, String receiverId, Activity activity) {
        // Always a gift for the receiver, never a buying session.
        startPurchase(dialogueId, receiverId, activity, false);
    }

    /**
     * Avatar number index (raw resource "_" + index), scaled by the screen density times scale;
     * null when there is no such avatar.
     */
    public static Bitmap getAvatarBitmap(int index, Context context, float scale) {
        // Example: index 7 loads raw resource "_7".
        return decodeRawImage("_" + index, context, scale);
    }

    /** The user's avatar number, 0 for none. */
    public static int getAvatarIndex(ParseUser user) {
        return user.getInt("avatar");
    }

    /** Avatars are "_1" to "_" + LAST_AVATAR; those after FREE_AVATARS need super powers. */
    public static final int LAST_AVATAR = 44;
    /**
     * Example: avatar 24 is free, 25 needs super powers.
     */
    private static final int FREE_AVATARS = 24;
    /** The karma super-powers choices (an avatar, a message colour) require beside them. */
    private static final int SUPER_POWERS_KARMA = 500;
    /** The app's own character (the support account's avatar), which no user chooses. */
    private static final int CUSTOM_CHARACTER = 2002;

    /** The avatar was changed in this session (AvatarSaveCallback). */
    static boolean avatarChanged;

    /**
     * The karma an avatar requires, as the not-enough-karma dialog shows it: 0 for a free one,
     * else SUPER_POWERS_KARMA beside super powers (cloud changeAvatar checks both).
     */
    public static int getAvatarResource(int index) {
        // Example: index 24 gives 0, index 25 gives SUPER_POWERS_KARMA.
        return index > FREE_AVATARS ? SUPER_POWERS_KARMA : 0;
    }

    public static int getCustomCharacter() {
        return CUSTOM_CHARACTER;
    }

    public static void setAvatarChanged(boolean changed) {
        avatarChanged = changed;
    }

    /**
     * A named image (raw resource, e.g. "sp_active", "gift_rose") at the screen density; null when
     * there is no such image.
     */
    public static Bitmap getBitmap(String name, Context context) {
        return decodeRawImage(name, context, 1f);
    }

    /** A new copy of the message colour palette, none selected; see MESSAGE_COLORS. */
    public static List<NamedToggle> loadColors(Context context) {
        List<NamedToggle> colors = new ArrayList<NamedToggle>();
        for (String color : MESSAGE_COLORS) {
            // New toggles on every call, so a screen may mark one selected without changing
            // another screen's list.
            colors.add(new NamedToggle(color, false));
        }
        return colors;
    }

    private static Bitmap decodeRawImage(String name, Context context, float scale) {
        // getIdentifier gives 0 for an unknown name, and then nothing is decoded.
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        Bitmap bitmap = id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
        if (bitmap == null) {
            return null;
        }
        // Example: a 48-pixel image at density 2 and scale 1 becomes 96 pixels; both sides floor
        // at 1, and filtering is off.
        float factor = context.getResources().getDisplayMetrics().density * scale;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * factor)),
                Math.max(1, (int) (bitmap.getHeight() * factor)), false);
    }

    /** The gifts (store product ids) in the order the gift screen and the profile's slots show them. */
    private static final String[] GIFTS = {"rose", "teddy", "heart", "diamond", "diamond10"};

    /**
     * What sending a gift costs in karma: twice the karma it gives its receiver (the gift screen
     * shows cost / 2 as the receiver's karma), so a rose costs 1000 and ten diamonds 100000. 0 for
     * anything else.
     */
    public static int getGiftPrice(String gift) {
        // Example: "heart" gives 2 × 2500 = 5000; an unknown gift gives 0.
        return 2 * getGiftValue(gift);
    }

    /**
     * A gift's item type: its place in GIFTS from 1 (rose 1, as the profile's first gift slot, up
     * to diamond10 5); 0 for anything else.
     */
    public static int getItemType(String productId) {
        // indexOf gives -1 for an unknown id, which +1 turns into 0.
        return Arrays.asList(GIFTS).indexOf(productId) + 1;
    }

    /**
     * The store price of a product among the cached prices; null when they hold none for it.
     */
    public static ChatInfo findProduct(List<ChatInfo> products, String productId) {
        for (ChatInfo product : products) {
            // productId must not be null; the first match wins.
            if (productId.equals(product.getProductId())) {
                return product;
            }
        }
        return null;
    }

    /**
     * The not-enough-karma dialog for sending a gift (item type from getItemType): its price in
     * karma against the user's rating. With offerPurchase and the gift's store price known (item),
     * the buy button buys the gift for money instead of karma.
     */
    public static void showGiftRating(Activity activity, int itemType, int rating,
                                      boolean offerPurchase, ChatInfo item) {
        // itemType must be 1 to 5, as from getItemType; without offerPurchase the item is dropped
        // and the dialog offers karma instead.
        showKarmaDialog(activity, getGiftPrice(GIFTS[itemType - 1]), rating,
                offerPurchase ? item : null);
    }

    /**
     * The not-enough-karma dialog: what is required against the user's karma, with buttons to
     * buy, to read how to earn karma, and OK. Without an item the user buys karma; with one, the
     * gift screen buys that product for its store price (NotEnoughKarmaBuyListener).
     */
    private static void showKarmaDialog(Activity activity, int required, int rating, ChatInfo item) {
        // The tracker is handed to every button listener and to the cancel handler.
        Tracker tracker =
                ((MainApplication) activity.getApplication()).getTracker();
        String sign = activity.getString(R.string.KARMASIGN);
        // Example: required 1000 and rating 300 give two lines, the requirement and the user's
        // karma, each number after the karma sign.
        String message = activity.getString(R.string.REQUIREMENTS) + ": " + sign + required + "\n"
                + activity.getString(R.string.KARMA) + ": " + sign + rating;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.mipmap.logo);
        builder.setTitle(activity.getString(R.string.NOT_ENOUGH_KARMA));
        builder.setMessage(message);
        // The buttons get their listeners after show(), as those take the dialog itself.
        builder.setPositiveButton(item == null ? activity.getString(R.string.BUY_KARMA)
                : activity.getString(R.string.SEND_FOR) + " " + item.getPrice(), null);
        builder.setNeutralButton(activity.getString(R.string.EARN_KARMA), null);
        builder.setNegativeButton(activity.getString(R.string.OK), null);
        // A cancel by back or outside touch goes to KarmaCancelListener with the tracker.
        builder.setOnCancelListener(new KarmaCancelListener(tracker));
        AlertDialog dialog = builder.create();
        dialog.show();
        // The buttons exist only once the dialog is shown; a listener set on the button itself
        // replaces the dialog's own dismissal, which is why each listener receives the dialog to
        // close it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(item == null
                ? new BuyKarmaClickListener(activity, dialog, tracker)
                : new NotEnoughKarmaBuyListener(activity, item, dialog, tracker));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                .setOnClickListener(new KarmaTutorialClickListener(activity, dialog, tracker));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setOnClickListener(new NotEnoughKarmaOkListener(dialog, tracker));
    }

    /**
     * The open conversation is a group or public chat: its options are the group's
     * (GroupOptionListener).
     */
    public static boolean groupChat;

    /** The realtime client of this process, for the user it was made for. */
    private static Pubnub realtime;

    /*
     * the realtime channel: one per dialogue, named by the dialogue id
     */

    /**
     * The realtime client of the user; a new one when the user changed.
     */
    public static synchronized Pubnub getRealtime(String userId) {
        // synchronized, so callers on different threads share one client; a different user id
        // replaces it with a new client.
        if (realtime == null || !realtime.getUUID().equals(userId)) {
            realtime = new Pubnub(userId);
        }
        return realtime;
    }

    /**
     * The conversation listens on the dialogue's channel: what the others publish there shows
     * (PubnubMessageListener, processMessage).
     */
    public static void registerDialogue(String dialogueId, ConversationActivity activity, String userId) {
        // The channel is named by the dialogue id; each call subscribes with a new listener bound
        // to this activity.
        getRealtime(userId).subscribe(dialogueId, new PubnubMessageListener(activity, dialogueId));
    }

    /**
     * Tells the dialogue's channel of a message just saved on the server:
     * {"messageId", "senderId", "dialogueId", "message"}.
     */
    public static void publishMessage(ParseObject message) throws JSONException {
        JSONObject published = new JSONObject();
        published.put("messageId", message.getObjectId());
        published.put("senderId", message.getString("senderId"));
        published.put("dialogueId", message.getString("dialogue"));
        published.put("message", message.getString("message"));
        // Published through the client of the sender, on the channel named by the message's
        // dialogue.
        getRealtime(message.getString("senderId")).publish(message.getString("dialogue"), published);
    }

    /**
     * A message published on the dialogue's channel: one of another user is fetched from the
     * server and shown (SingleMessageFetchCallback); the user's own showed when it was sent.
     */
    public static void processMessage(JSONObject message, ConversationActivity activity, String dialogueId,
                                      boolean receivedWhileInChat) throws JSONException {
        ParseUser user = getCurrentUser(activity.getApplicationContext());
        // The user's own message is already shown from sending, so no fetch; a message without
        // senderId reads as empty text and is fetched.
        if (user != null && user.getObjectId().equals(message.optString("senderId"))) {
            return;
        }
        // A message missing messageId throws JSONException to the caller.
        fetchMessage(message.getString("messageId"), dialogueId, receivedWhileInChat, activity, null);
    }

    private static void fetchMessage(String messageId, String dialogueId, boolean receivedWhileInChat,
                                     Activity activity, ResultCallback listener) {
        // Fetched by id; the callback also gets the store, the dialogue, the listener (null for a
        // channel message) and the id.
        ParseQuery.getQuery("Messages").getInBackground(messageId, new SingleMessageFetchCallback(
                ChatDatabase.getInstance(activity), dialogueId, receivedWhileInChat,
                activity.getApplicationContext(), activity, listener, messageId));
    }

    /**
     * A page of the channel's history ([[messages], ...]): the messages it names are read from
     * the server, and those the server no longer has are blanked (MessagesFindCallback). The
     * list keeps its own place while the rows come in, so listPosition needs no change.
     */
    public static void parseMessageArray(Object page, String dialogueId, Context context,
                                         ConversationActivity activity, int listPosition) {
        List<String> ids = new ArrayList<String>();
        try {
            // Only the first element of the page holds the messages.
            JSONArray published = ((JSONArray) page).getJSONArray(0);
            for (int i = 0; i < published.length(); i++) {
                JSONObject message = published.optJSONObject(i);
                // Entries that are not objects or lack messageId are skipped, and a repeated id is
                // kept once.
                if (message != null && message.has("messageId") && !ids.contains(message.getString("messageId"))) {
                    ids.add(message.getString("messageId"));
                }
            }
        } catch (JSONException e) {
            // A JSON error keeps the ids read so far.
            logError(e, context);
        }
        if (ids.isEmpty()) {
            // No id at all: the empty state shows and no query is sent.
            activity.showEmptyState();
            return;
        }
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Messages");
        query.whereContainedIn("objectId", ids);
        // One query for all ids; MessagesFindCallback keeps the ids asked for, so those missing
        // from the answer can be told apart.
        query.findInBackground(new MessagesFindCallback(ids, context, dialogueId, activity));
    }

    /**
     * Stores the server's messages of the dialogue, blanks those in missingIds, and merges them
     * into the open conversation (ConvertMessagesTask).
     */
    public static void syncMessages(List objects, Context context, String dialogueId,
                                    boolean receivedWhileInChat, ConversationActivity activity, List missingIds) {
        new ConvertMessagesTask(objects, context, dialogueId, true, receivedWhileInChat, activity, missingIds)
                .execute();
    }

    /*
     * message lists
     */

    /**
     * The messages of both lists, each once: a message arriving again takes the place of the copy
     * shown, found by its server id or by the placeholder id (dummyId) it was sent under, and
     * keeps the photo already loaded. The result holds the whole list (offset 0).
     */
    public static PageResult mergeMessages(List existing, List incoming, Context context, Activity activity) {
        List<Attachment> merged = new ArrayList<Attachment>();
        for (Object item : existing) {
            // A new list is built, so the caller's list is left unchanged; the messages themselves
            // are shared.
            merged.add((Attachment) item);
        }
        for (Object item : incoming) {
            Attachment message = (Attachment) item;
            int at = -1;
            // Scanned from the end: each further match removes the one found before it, so all
            // copies collapse into the earliest place, which then takes the new message. Example:
            // [m1, m2, m1 copy] with a new m1 gives [new m1, m2].
            for (int i = merged.size() - 1; i >= 0; i--) {
                Attachment shown = merged.get(i);
                if (isSameMessage(shown, message)) {
                    if (message.getData() == null) {
                        // A missing photo is taken from the first copy, counting from the end,
                        // that has one.
                        message.setData(shown.getData());
                    }
                    if (at >= 0) {
                        merged.remove(at);
                    }
                    at = i;
                }
            }
            if (at >= 0) {
                merged.set(at, message);
            } else {
                // A message seen nowhere is added at the end, so the result follows arrival order;
                // sortMessages orders it by date.
                merged.add(message);
            }
        }
        return new PageResult(merged, 0, merged.size());
    }

    /**
     * Two messages that both lack an id never match on it.
     */
    private static boolean isSameMessage(Attachment first, Attachment second) {
        // the server message id, or the placeholder id before it is sent
        return (first.getMessageId() != null && first.getMessageId().equals(second.getMessageId()))
                || (first.getDummyId() != null && first.getDummyId().equals(second.getDummyId()));
    }

    /**
     * Oldest first; a message without a date goes first.
     */
    public static List sortMessages(List messages) {
        // Sorted in a new list; the input keeps its order.
        List<Attachment> sorted = new ArrayList<Attachment>();
        for (Object item : messages) {
            sorted.add((Attachment) item);
        }
        Collections.sort(sorted, new Comparator<Attachment>() {
            @Override
            public int compare(Attachment first, Attachment second) {
                long firstTime = first.getCreatedAt() == null ? 0 : first.getCreatedAt().getTime();
                long secondTime = second.getCreatedAt() == null ? 0 : second.getCreatedAt().getTime();
                // Returns -1, 0 or 1 directly, as the difference of two longs may not fit an int;
                // the sort is stable, so equal times keep their input order.
                return firstTime < secondTime ? -1 : (firstTime == secondTime ? 0 : 1);
            }
        });
        return sorted;
    }

    /**
     * The messages the server has stored (those with a message id).
     */
    public static List removeUnsentMessages(List messages) {
        List<Attachment> sent = new ArrayList<Attachment>();
        for (Object item : messages) {
            // Kept in order; a message still waiting to be sent has no id and is dropped.
            if (((Attachment) item).getMessageId() != null) {
                sent.add((Attachment) item);
            }
        }
        return sent;
    }

    /**
     * The newest of the messages is the user's own: the list goes to it.
     */
    public static boolean shouldScrollToBottom(List messages) {
        // An empty list or no cached user gives false.
        if (messages.isEmpty() || currentUser == null) {
            return false;
        }
        List sorted = sortMessages(messages);
        // The newest is last after sorting; among equal times, the last of them in the input.
        Attachment newest = (Attachment) sorted.get(sorted.size() - 1);
        return currentUser.getObjectId().equals(newest.getSenderId());
    }

    /**
     * The bubble colour of a message without a colour of its own: one for the user's messages, one
     * for the others'.
     */
    public static int getMessageColor(Context context, Attachment message, String userId) {
        // A null userId counts as another's message.
        boolean own = userId != null && userId.equals(message.getSenderId());
        return context.getResources().getColor(own ? R.color.message_own : R.color.message_other);
    }

    /*
     * message photos
     */

    /**
     * Loads the photo of a message on a thread of its own: from its url (status), or, when it has
     * none yet, from the url of its stored copy. The bytes are stored and then go to the listener
     * (onSuccess(byte[]), or onError("fnf") when the file is gone).
     */
    public static void loadAttachment(Attachment item, Activity activity, ResultCallback listener) {
        // A new thread per call, so the UI thread never waits for the download.
        new Thread(new LoadAttachmentRunnable(item, listener, activity)).start();
    }

    /**
     * Downloads url on the calling thread (not the UI thread), stores the bytes with the item and
     * hands them to the listener.
     */
    public static void loadImage(String url, ResultCallback listener, Attachment item, Activity activity) {
        // run() on the calling thread, not start(): the download blocks the caller until done.
        new ImageDownloadRunnable(url, new ImageLoadListener(item, activity, listener)).run();
    }

    /**
     * Gets a photo message again from the server to learn its photo's url; the listener receives
     * the url. The server no longer having it blanks the stored copy.
     */
    public static void fetchPhoto(Attachment item, Activity activity, ResultCallback listener) {
        // Not as received while in the chat; the item must already have a server id.
        fetchMessage(item.getMessageId(), item.getDialogueId(), false, activity, listener);
    }

    /**
     * The bitmap at most as large as the screen, its proportions kept.
     */
    public static Bitmap fitBitmapToScreen(Bitmap bitmap, Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: 2000×1000 on a 1080×1920 screen gives min(0.54, 1.92) = 0.54, so 1080×540.
        float factor = Math.min((float) metrics.widthPixels / bitmap.getWidth(),
                (float) metrics.heightPixels / bitmap.getHeight());
        if (factor >= 1) {
            // Already fits: the same bitmap comes back, not a copy.
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * factor)),
                Math.max(1, (int) (bitmap.getHeight() * factor)), true);
    }

    /**
     * The bitmap at the given width, its proportions kept.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        int newWidth = Math.max(1, width);
        // Example: 400×300 at width 200 gives 200×150; a width under 1 is raised to 1.
        int newHeight = Math.max(1, bitmap.getHeight() * newWidth / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * A copy of the bitmap with its contrast (1 keeps it) and brightness (-255 to 255, 0 keeps it)
     * changed.
     */
    public static Bitmap applyColorFilter(Bitmap bitmap, float contrast, float brightness) {
        // Each colour channel becomes channel × contrast + brightness, clamped to 0–255, and alpha
        // stays; e.g. contrast 1.2 and brightness -20 turn 100 into 100 and 200 into 220.
        ColorMatrix matrix = new ColorMatrix(new float[] {
                contrast, 0, 0, 0, brightness,
                0, contrast, 0, 0, brightness,
                0, 0, contrast, 0, brightness,
                0, 0, 0, 1, 0 });
        // The copy is ARGB_8888 at the same size; the source bitmap is not changed.
        Bitmap filtered = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(filtered).drawBitmap(bitmap, 0, 0, paint);
        return filtered;
    }

    /*
     * the conversation's server calls
     */

    /**
     * Has the server notify the other members of the dialogue of a text message (cloud
     * "sendPush"). Nothing waits for the answer.
     */
    public static void sendPushNotification(String content, ConversationActivity activity) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The dialogue comes from the activity, so only the text is passed in.
        params.put("dialogueId", activity.dialogueId);
        params.put("message", content);
        // Called without a callback, so a failed push is never reported.
        ParseCloud.callFunctionInBackground("sendPush", params);
    }

    /**
     * Reports a chat to the moderators (cloud "sendReport"); userId is the other party of a private
     * chat, null in a group.
     */
    public static void sendReport(String dialogueId, String userId, Activity activity) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("dialogueId", dialogueId);
        // userId goes only with a private chat; for a group the key is left out.
        if (userId != null) {
            params.put("userId", userId);
        }
        // Progress is shown before the call; ReportSentCallback receives the answer.
        showProgress(activity);
        ParseCloud.callFunctionInBackground("sendReport", params, new ReportSentCallback(activity));
    }
}
