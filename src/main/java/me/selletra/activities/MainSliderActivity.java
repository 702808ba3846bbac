/*
 * Runs the signed-in user's main screen. It has three swipeable tabs for public chats, messages
 * and contacts, and a ViewPager and action-bar tabs are kept on the same index. It also holds an
 * in-place search bar, an options menu and several start-up dialogs. onCreate binds the in-app
 * billing service, then either builds the views at once or leaves that to setCurrentUser when no
 * cached user exists. onResume registers a broadcast receiver and then picks among a one-shot
 * generated-password dialog, a rating or super-powers prompt, and an update check; onDestroy
 * releases the receiver and the billing binding. Most counters and flags live in the "prefs"
 * shared preferences.
 */
package me.selletra.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Date;
import java.util.Locale;

import me.selletra.MainApplication;
import me.selletra.R;
import me.selletra.adapters.ChatsPagerAdapter;
import me.selletra.callbacks.UserCallback;
import me.selletra.chats.ContactsFragment;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;
import me.selletra.controller.UpdateChecker;
import me.selletra.model.DateParts;
import me.selletra.settings.SettingsActivity;

public class MainSliderActivity
        extends ActionBarActivity implements UserCallback {

    ViewPager pager;
    ParseUser user;
    ActionBar actionBar;
    ChatsPagerAdapter pagerAdapter;
    private ImageView hideSearch;
    private RelativeLayout searchFrame;
    EditText searchField;
    ImageView searchButton;
    /**
     * Handles the FINISH_MSACTIVITY and BRING_MF_TOFRONT broadcasts; it is registered on every
     * onResume and unregistered only in onDestroy.
     */
    BroadcastReceiver actionReceiver = new MainSliderBroadcastReceiver(this);
    boolean dialogShown = false;
    boolean resumeHandled = false;
    Tracker tracker;
    private ChatDatabase database;
    private Menu menu;
    IInAppBillingService billingService;
    /**
     * Passed to bindService in onCreate and to unbindService in onDestroy; onDestroy unbinds only
     * when billingService is non-null.
     */
    ServiceConnection billingConnection = new MainServiceConnection(this);
    /**
     * Set to true in onCreate and to false in setupViews for an unsupported device; while it is
     * false, onCreateOptionsMenu inflates no menu items.
     */
    private boolean supported;
    long lastTypedAt;
    boolean searchPending;
    boolean vipRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainslideractivity);

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The package is set explicitly because newer Android versions refuse to bind a service
        // through an implicit intent.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
        tracker = ((MainApplication) this.getApplication()).getTracker();
        database = ChatDatabase.getInstance(this.getApplicationContext());
        this.user = AppUtils.getCurrentUser(this.getApplicationContext());
        this.supported = true;
        // A null user means none is cached yet, so this activity is handed to loadUser as its
        // UserCallback; setCurrentUser, the callback method, goes on to setupViews when it
        // receives a non-null user.
        if (this.user == null) {
            AppUtils.loadUser(this);
        } else {
            setupViews();
        }
    }

    public void setupViews() {
        // Each device that AppUtils reports as unsupported is marked so, unless the current user's
        // object id equals the literal below; this.user must be non-null when this runs.
        if (AppUtils.isUnsupportedDevice()
                && (!this.user.getObjectId().equals("ZJq45FhBGH"))) {
            this.supported = false;
        }
        // The device report and the unsupported screen with its early return happen only while the
        // application's initialized flag is false; once the flag is true, setup continues even on
        // an unsupported device, although supported stays false.
        if (!((MainApplication) this.getApplication()).initialized) {
            reportDeviceInfo(this.supported);
            if (!this.supported) {
                this.findViewById(R.id.unsupportedText).setVisibility(View.VISIBLE);
                return;
            }
        }
        AppUtils.initSession(this, user);
        this.pager = (ViewPager) this.findViewById(R.id.pager);
        this.pagerAdapter = new ChatsPagerAdapter(getSupportFragmentManager());
        this.pager.setAdapter(this.pagerAdapter);
        this.searchFrame = (RelativeLayout) this.findViewById(R.id.search_frame);
        this.searchField = (EditText) this.findViewById(R.id.search_field);
        this.hideSearch = (ImageView) this.findViewById(R.id.hide_search);
        this.searchButton = (ImageView) this.findViewById(R.id.search_button);
        this.hideSearch.setOnClickListener(new ReloadFragmentClickListener(this));
        this.searchButton.setOnClickListener(new SearchClickListener(this));
        this.searchField.addTextChangedListener(new SearchTextWatcher(this));
        this.actionBar = getSupportActionBar();
        this.actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        TabSelectedListener tabSelectedListener = new TabSelectedListener(this);
        // The order of the tabs added below fixes the indices that the rest of the class uses: 0
        // is public chats, 1 is messages, 2 is contacts.
        this.pager.setOnPageChangeListener(new PageChangeListener(this));
        String chats = getString(R.string.PUBLIC_CHATS);
        String messages = getString(R.string.MESSAGES);
        String contacts = getString(R.string.CONTACTS);
        // Each label passes through AppUtils.truncate with a limit of 15 before it becomes a tab.
        chats = AppUtils.truncate(chats, 15);
        messages = AppUtils.truncate(messages, 15);
        contacts = AppUtils.truncate(contacts, 15);
        this.actionBar.addTab(this.actionBar.newTab().setText(chats)
                .setTabListener(tabSelectedListener));
        this.actionBar.addTab(this.actionBar.newTab().setText(messages)
                .setTabListener(tabSelectedListener));
        this.actionBar.addTab(this.actionBar.newTab().setText(contacts)
                .setTabListener(tabSelectedListener));
        // Opens on the messages tab (index 1), which onBackPressed treats as the home tab.
        this.actionBar.setSelectedNavigationItem(1);
        // The launching intent goes through the same path as later intents, so it is handled on a
        // background thread.
        this.onNewIntent(this.getIntent());
        this.syncLanguage();
    }

    /**
     * Tints the search button's background light blue with MULTIPLY and posts ClearFilterRunnable
     * to run 200 ms later; the new Handler binds to the calling thread's looper, so this must be
     * called from a thread that has one, such as the UI thread.
     */
    final void highlightSearchButton() {
        this.searchButton.getBackground().setColorFilter(getResources().getColor
                (R.color.light_blue), PorterDuff.Mode.MULTIPLY);
        new Handler().postDelayed(new ClearFilterRunnable(this), 200);
    }

    private void reportDeviceInfo(boolean supported) {
        // Builds a description from the support verdict, the user id and the Build fields, and
        // sends it to analytics as a fatal exception hit; if reading the Build fields throws, a
        // note takes the place of the device part and the hit is still sent.
        String description = "device supported: " + String.valueOf(supported)
                + ", user: " + this.user.getObjectId(); //NON-NLS
        try {
            description += ", product: " + Build.PRODUCT
                    + ", manufacturer: " + Build.MANUFACTURER
                    + ", brand: " + Build.BRAND
                    + ", device: " + Build.DEVICE
                    + ", model: " + Build.MODEL
                    + ", hardware: " + Build.HARDWARE
                    + ", fingerprint: " + Build.FINGERPRINT;
        } catch (Exception exception) {
            exception.printStackTrace();
            description += ", getting device data failed";
        }
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(description).setFatal(true).build());
    }

    /**
     * When password was generated
     * dialog is shown
     *
     * @return true if password was generated
     */
    private boolean checkGeneratedPassword() {
        boolean result;
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        boolean generated = prefs.getBoolean("generated_password", false);
        String password = prefs.getString("password", ""); // default value
        // The flag is cleared right after the dialog is shown, so the password appears only once;
        // the true result makes onResume skip the rating prompt on that resume.
        if (generated) {
            showPasswordDialog(password);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("generated_password", false);
            editor.commit();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private void showPasswordDialog(String password) {
        String smsPass = getString(R.string.SMS_PASS);
        // The password is put where SMS_PASS holds the XXXX marker, so the text needs that marker
        // with text after it; split drops a trailing empty part, and message[1] would then not
        // exist.
        String[] message = smsPass.split("XXXX");
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setMessage(message[0] + password + message[1]);
        alert.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.OK),
                new MainSliderDialogCancelListener(this));
        alert.show();
    }

    @Override
    public void setCurrentUser(ParseUser user) {
        // A null user is ignored and leaves the screen unbuilt. syncLanguage reloads this.user
        // from AppUtils.getCurrentUser, so setupViews works with the cached user, which need not
        // be the argument.
        if (user != null) {
            this.user = user;
            this.syncLanguage();
            setupViews();
        }
    }

    final void closeSearch() {
        // Undoes the search mode that the menu opens: the search button and frame are hidden, the
        // action bar comes back, the field is emptied and the keyboard is dismissed.
        this.searchButton.setVisibility(View.INVISIBLE);
        searchFrame.setVisibility(View.GONE);
        actionBar.show();
        searchField.setText("");
        hideKeyboard();
    }

    final void hideKeyboard() {
        View view = this.getCurrentFocus();
        // The keyboard is hidden through the focused view's window token; with no focused view
        // there is no token, and the keyboard is left as it is.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    final void bringToFront() {
        Intent intent = new Intent(this, MainSliderActivity.class);
        // REORDER_TO_FRONT moves an existing instance of this activity to the top of the task
        // instead of stacking a new one; that running instance then receives the intent through
        // onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private void showRatingPromptIfDue() {
        // Chooses at most one start-up prompt from the "prefs" counters and starts the update
        // check only when none of the three branches below matches.
        boolean show = false;
        Context context = this.getApplicationContext();
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        boolean rated = prefs.getBoolean("rated", false);
        int launch = prefs.getInt("launch", 0);
        boolean seenBanDialogue = prefs.getBoolean("seen_ban_dialogue", false);
        boolean ratedNegative = prefs.getBoolean("rated_negative", false);
        boolean superPowersExpired = AppUtils.isSuperPowersExpired(user, this);
        int alertSeen = prefs.getInt("seenSPexpiredAlert", 0);
        // The first time super powers are found expired (alert count 0), the launch counter is
        // reset to 0 in prefs and locally, so the branch below fires on this run because 0 % 15 is
        // 0.
        if (superPowersExpired && alertSeen == 0) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("launch", 0);
            editor.commit();
            launch = 0;
        }
        // Example: super powers expired, alert seen 2 times, launch 30. Since 30 % 15 is 0 and 2 <
        // 5, this branch wins, and neither a rating dialog nor the update check runs. At launch 31
        // the rating branches are tried instead.
        if (superPowersExpired && (launch % 15 == 0) && (alertSeen < 5)) {
            // no dialogue here, but the update check is skipped
            show = true;
        } else if ((!rated) && (!seenBanDialogue)) {
            //show rating dialogue
            show = true;
            showRateDialog(false);
        } else if ((!seenBanDialogue) && rated && (ratedNegative) && (launch == 10)) {
            //show rating dialogue again
            show = true;
            showRateDialog(true);
        }
        if (!show) {
            UpdateChecker.startUpdateCheck(this);
        }
    }

    final void showSuperPowersExpiredAlert() {
        // Only acts when a user is loaded. The expiry text is built as day month year,
        // hours:minutes from AppUtils.getDateParts, and seenSPexpiredAlert is raised before the
        // dialog shows; showRatingPromptIfDue stops choosing its super-powers branch once that
        // count reaches 5.
        if (user != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setIcon(R.mipmap.logo);
            alert.setTitle(getString(R.string.MY_SUPER_POWERS));
            Date expDate = user.getDate("vipExpDate");
            // expiry stays null when the user has no vipExpDate or getDateParts returns null.
            String expiry = null;
            if (expDate != null) {
                DateParts parts = AppUtils.getDateParts(expDate, this);
                if (parts != null) {
                    expiry = parts.getDay() + " " + parts.getMonth() + " " + parts.getYear();
                    expiry += ", " + parts.getHours() + ":" + parts.getMinutes();
                }
            }
            String message = getString(R.string.SP_EXPIRED_ON) + " " + expiry;
            alert.setMessage(message);
            alert.setNegativeButton(getString(R.string.CANCEL), new MainSliderCancelListener(this));
            alert.setPositiveButton(getString(R.string.ACTIVATE_POWERS), new SuperPowersClickListener(this));
            Context context = this.getApplicationContext();
            SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            int alertSeen = prefs.getInt("seenSPexpiredAlert", 0);
            // The counter goes up each time the alert is shown, whichever button is pressed
            // afterwards.
            editor.putInt("seenSPexpiredAlert", alertSeen + 1);
            editor.commit();
            alert.show();
        }
    }

    /**
     * shows dialogue for rating the app
     *
     * @param again if "review us again"dialogue is shown
     */
    private void showRateDialog(boolean again) {
        // Records the prompt as a fatal exception hit with a fixed description, through the same
        // tracker that reportDeviceInfo uses.
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription("msl ctr shown").setFatal(true).build());
        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(this);
        // Because the dialog cannot be cancelled, it closes only through the negative and positive
        // image handlers, which are given the dialog instance.
        dialog_builder.setCancelable(false);
        dialog_builder.setIcon(R.mipmap.logo);
        String title = getString(R.string.REVIEW_US_ALERT);
        String message = getString(R.string.REVIEW_US_ALERTTXT);
        if (again) {
            title = getString(R.string.REVIEW_US_AGAIN);
            message = getString(R.string.REVIEW_US_AGAINTXT);
        }
        dialog_builder.setTitle(title);
        dialog_builder.setMessage(message);
        LayoutInflater inflater = getLayoutInflater();
        int id = R.layout.call_to_rate;
        int rootId = R.id.call_to_rate_root;
        View dialogView = inflater.inflate(id, (ViewGroup) findViewById(rootId));
        ImageView negative = (ImageView) dialogView.findViewById(R.id.negative);
        ImageView positive = (ImageView) dialogView.findViewById(R.id.positive);
        dialog_builder.setView(dialogView);
        AlertDialog dialog = dialog_builder.create();
        // The listeners are attached after create() because they need the built AlertDialog.
        negative.setOnClickListener(new RatingNegativeClickListener(this, dialog));
        positive.setOnClickListener(new RatingPositiveClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Re-reads the cached user. Only when the device language differs from the stored "lang" value
     * (default "default") does it fetch the _User record in the background, with
     * LanguageGetCallback holding the device language. Example: stored "en" and device "de" start
     * the query; equal values skip it.
     */
    private void syncLanguage() {
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        String storedLang = prefs.getString("lang", "default");
        this.user = AppUtils.getCurrentUser(this.getApplicationContext());
        String deviceLang = Locale.getDefault().getLanguage();
        if ((user != null) && (!deviceLang.equals(storedLang))) {
            ParseQuery query = ParseQuery.getQuery("_User");
            query.getInBackground(user.getObjectId(), new LanguageGetCallback(this, deviceLang));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (this.supported) {
            this.getMenuInflater().inflate(R.menu.main_slider_menu, menu);
            this.menu = menu;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.new_chat:
                this.showContactsTab();
                break;
            case R.id.profile:
                if (user != null) {
                    Intent intent = new Intent(MainSliderActivity.this, ProfileView.class);
                    intent.putExtra("userId", user.getObjectId());
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                } else {
                    AppUtils.showAlert(this, getString(R.string.ERROR_TRY_LATER), 2);
                }
                break;
            case R.id.createGroupChat:
                startActivity(new Intent(MainSliderActivity.this, CreateGroupActivity.class));
                break;
            case R.id.contactSearch:
                // Both search items open the same frame and keyboard; only the top-chats item also
                // shows searchButton, which closeSearch hides again.
                actionBar.hide();
                this.searchFrame.setVisibility(View.VISIBLE);
                this.searchField.requestFocus();
                AppUtils.showKeyboard(this);
                break;
            case R.id.topchatssearch:
                actionBar.hide();
                this.searchFrame.setVisibility(View.VISIBLE);
                this.searchField.requestFocus();
                this.searchButton.setVisibility(View.VISIBLE);
                AppUtils.showKeyboard(this);
                break;
            case R.id.new_contact:
                startActivity(new Intent(MainSliderActivity.this, NewContact.class));
                break;
            case R.id.settings:
                startActivity(new Intent(MainSliderActivity.this, SettingsActivity.class));
                break;
            case R.id.help:
                String lang = AppUtils.getLanguageCode();
                // The tutorial page path includes the language code from AppUtils.
                String url = "http://messenger.example/" + lang + "/tutorial.htm";
                AppUtils.openUrl(url, MainSliderActivity.this);
                break;
            case R.id.logout:
                AppUtils.logout(this);
                break;
        }
        // Handled items still fall through to super, so the return value is whatever super gives.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each intent gets its own plain thread, and that includes the launching intent that
        // setupViews passes in.
        Thread thread = new Thread(new NotificationRunnable(this, intent));
        thread.start();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the pager is null, which is the case before setupViews has built
        // it or after its early return for an unsupported device.
        if (this.pager != null) {
            switch (pager.getCurrentItem()) {
                // On the messages tab, back starts the home screen instead of finishing, which
                // sends this task to the background.
                case 1:
                    try {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        startActivity(intent);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        AppUtils.handleError(exception, this);
                    }
                    break;
                // On the other two tabs, back first closes an open search and otherwise returns to
                // the messages tab.
                case 2:
                    if (this.searchFrame.getVisibility() == View.VISIBLE) {
                        this.closeSearch();
                    } else {
                        this.showMessagesTab();
                    }
                    break;
                case 0:
                    if (searchFrame.getVisibility() == View.VISIBLE) {
                        this.closeSearch();
                    } else {
                        showMessagesTab();
                    }
                    break;
            }
        }
    }

    public void showMessagesTab() {
        // Moves the pager and the action-bar tab together so they stay on the same index; any
        // exception, such as one from a pager that is still null, is printed and ignored.
        try {
            this.pager.setCurrentItem(1);
            this.actionBar.setSelectedNavigationItem(1);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void showChatsTab() {
        // Same pairing as showMessagesTab, for index 0.
        try {
            this.pager.setCurrentItem(0);
            this.actionBar.setSelectedNavigationItem(0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void showContactsTab() {
        // Same pairing for index 2; the new_chat menu item uses this.
        try {
            this.pager.setCurrentItem(2);
            this.actionBar.setSelectedNavigationItem(2);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setCurrentScreen("not_dialogue");
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("me.selletra.FINISH_MSACTIVITY");
            intentFilter.addAction("me.selletra.BRING_MF_TOFRONT");
            // The receiver is registered again on every resume and is not unregistered on pause; a
            // registration error is swallowed.
            registerReceiver(actionReceiver, intentFilter);
        } catch (Exception ignore) {
        }
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        // When launch is 1, both the rating prompt and the update check are skipped for this
        // resume.
        int launch = prefs.getInt("launch", 0);
        boolean generatedPassword = this.checkGeneratedPassword();
        if ((!generatedPassword) && (launch != 1)) { //don't show it on first launch
            this.showRatingPromptIfDue();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // Only request code 42 is handled. A missing, empty or denied result turns
        // AppUtils.syncEnabled off; a grant enables contacts sync and starts the database sync
        // task for the current username, so user must be non-null then.
        switch (requestCode) {
            case 42: {
                if ((grantResults == null) || (grantResults.length <= 0) ||
                        (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                    AppUtils.syncEnabled = false;
                } else {
                    AppUtils.enableContactsSync(this);
                    database.startSyncTask(this.getApplicationContext(), user.getUsername(), this);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Released here, not on pause: FINISH_MSACTIVITY comes while other screens are on top.
            unregisterReceiver(actionReceiver);
        } catch (Exception ignore) {
        }
        if (this.billingService != null) {
            this.unbindService(this.billingConnection);
        }
    }

    public void refreshCurrentFragment() {
        // Only a ContactsFragment at the current position is reloaded; the fragment is taken from
        // pagerAdapter.getItem for that position, and other tabs are left as they are.
        int currentPosition = this.pager.getCurrentItem();
        Fragment currentFragment = this.pagerAdapter.getItem(currentPosition);
        if (currentFragment instanceof ContactsFragment) {
            ((ContactsFragment) currentFragment).reloadContacts();
        }
    }
}
