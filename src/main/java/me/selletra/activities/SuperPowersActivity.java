/*
 * Shows the super-powers subscription screen: its buy options for a user without VIP, and the VIP
 * settings and status for a user who has it. onCreate binds Play billing and then either calls
 * refreshStatus with the cached user or loads a user and waits for setCurrentUser, which also ends
 * in refreshStatus. applyStatus switches the layouts, fills the status banner from the user's VIP
 * flag and expiry date, and attaches listeners, and a status the AppUtils check reports as expired
 * overrides the banner. A subscription bought through launchSubscription comes back to
 * onActivityResult under request code 502, and sendPurchase then saves it as a "Purchases" object.
 * The option flags are written back to the user only on back press.
 */
package me.selletra.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Date;
import java.util.HashMap;

import me.selletra.MainApplication;
import me.selletra.R;
import me.selletra.callbacks.UserCallback;
import me.selletra.controller.AppUtils;
import me.selletra.model.DateParts;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperPowersActivity extends ActionBarActivity implements UserCallback {

    private RelativeLayout infoLayout;
    private ImageView avatarPreview;
    private TextView restoreButton;
    private TextView readRulesButton;
    private TextView trySuperPowers;

    private RelativeLayout settingsLayout;
    private LinearLayout statusLayout;
    private LinearLayout buttonsLayout;

    private ImageView statusIcon;
    private TextView statusText;

    private CheckBox blessingOption;
    private CheckBox karmaBoostOption;
    private CheckBox chatHighlightOption;

    private Button selectAvatarButton;
    private Button colorsButton;

    private TextView prioritySupport;
    private TextView priorityReadRulesButton;

    Button oneMonthButton;
    private RelativeLayout oneMonthLayout;
    TextView oneMonthTotal;

    private RelativeLayout oneWeekLayout;
    TextView oneWeekTotal;
    Button oneWeekButton;

    Button threeMonthButton;
    private RelativeLayout threeMonthLayout;
    TextView threeMonthTotal;

    Button twelveMonthButton;
    private RelativeLayout twelveMonthLayout;
    TextView twelveMonthTotal;

    TextView oneMonthText;
    TextView twelveMonthText;

    private ScrollView rootScrollView;

    /**
     * Connection object is created with the activity, and billingService is null until a service
     * is assigned to it; onDestroy unbinds only when it is set.
     */
    ServiceConnection serviceConnection = new BillingServiceConnection(this);
    IInAppBillingService billingService;

    /**
     * Guards the one-time price suffix on trySuperPowers, since applyStatus runs on every refresh.
     */
    private boolean priceAdjusted = false;

    /**
     * Not private, so classes in the package that are given this activity can read and set this
     * field and the ones below it.
     */
    boolean statusLoaded = false;
    boolean vipCheckRunning;
    int retryCount;
    String pendingSku;
    ParseUser currentUser;

    private boolean isVip;
    /**
     * Working copies of the three VIP options; saveSettings writes them back to the user on back
     * press.
     */
    boolean blessed, doubleKarma, highlightPrivates;
    Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_powers);

        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        this.bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);

        settingsLayout = (RelativeLayout) findViewById(R.id.superpowers_settings);

        infoLayout = (RelativeLayout) findViewById(R.id.superpowers_info);
        avatarPreview = (ImageView) findViewById(R.id.sp_avatar_blessed_preview);
        restoreButton = (TextView) findViewById(R.id.sp_restore_button);
        readRulesButton = (TextView) findViewById(R.id.sp_read_rules_button);
        trySuperPowers = (TextView) findViewById(R.id.try_sp);

        statusLayout = (LinearLayout) findViewById(R.id.sp_status);
        buttonsLayout = (LinearLayout) findViewById(R.id.buySPbuttons);

        statusIcon = (ImageView) findViewById(R.id.sp_status_icon);
        statusText = (TextView) findViewById(R.id.sp_status_text);

        blessingOption = (CheckBox) findViewById(R.id.sp_blessing_option);
        karmaBoostOption = (CheckBox) findViewById(R.id.sp_karmaboost_option);
        chatHighlightOption = (CheckBox) findViewById(R.id.sp_chathighlight);
        selectAvatarButton = (Button) findViewById(R.id.sp_select_pr_avatar_button);
        colorsButton = (Button) findViewById(R.id.colors_buttons);

        prioritySupport = (TextView) findViewById(R.id.priority_support);
        priorityReadRulesButton = (TextView) findViewById(R.id.sp_p_read_rules_button);

        oneMonthLayout = (RelativeLayout) findViewById(R.id.sp1m_layout);
        oneMonthTotal = (TextView) findViewById(R.id.sp1m_total);
        oneMonthButton = (Button) findViewById(R.id.sp1m_button);

        oneWeekLayout = (RelativeLayout) findViewById(R.id.sp1w_layout);
        oneWeekTotal = (TextView) findViewById(R.id.sp1w_total);
        oneWeekButton = (Button) findViewById(R.id.sp1w_button);

        threeMonthLayout = (RelativeLayout) findViewById(R.id.sp3m_layout);
        threeMonthTotal = (TextView) findViewById(R.id.sp3m_total);
        threeMonthButton = (Button) findViewById(R.id.sp3m_button);

        twelveMonthLayout = (RelativeLayout) findViewById(R.id.sp12m_layout);
        twelveMonthTotal = (TextView) findViewById(R.id.sp12m_total);
        twelveMonthButton = (Button) findViewById(R.id.sp12m_button);

        oneMonthText = (TextView) findViewById(R.id.sp1m_text);
        twelveMonthText = (TextView) findViewById(R.id.sp12m_text);

        rootScrollView = (ScrollView) findViewById(R.id.root_scroll_view);

        tracker = ((MainApplication) this.getApplication()).getTracker();
        tracker.setScreenName("super powers");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());


        currentUser = AppUtils.getCurrentUser(getApplicationContext());
        // With no cached user, the progress stays visible until setCurrentUser receives a user and
        // hides it.
        if (currentUser == null) {
            AppUtils.loadUser(this);
            AppUtils.showProgress(this);
        } else {
            refreshStatus();
        }

        // Runs on both paths, so subscription data loads while the user is still being fetched.
        fetchStatus();
    }

    private void fetchStatus() {
        // Runs SubscriptionsLoadTask on a new thread, so onCreate does not wait for it.
        Thread thread = new Thread(new SubscriptionsLoadTask(this));
        thread.start();
    }

    /**
     * Draws the screen from the current user first, then asks AppUtils to refresh the user with a
     * UserLoginCallback bound to this activity.
     */
    final void refreshStatus() {
        applyStatus();
        AppUtils.refreshUser(this, new UserLoginCallback(this));
    }

    @Override
    public void setCurrentUser(ParseUser user) {
        currentUser = user;
        AppUtils.hideProgress(this);
        refreshStatus();
    }

    final void applyStatus() {

        // Requires a non-null currentUser; both callers set it before calling this method.
        isVip = currentUser.getBoolean("isVIP");
        boolean isExpired = AppUtils.isSuperPowersExpired(currentUser, this.getApplicationContext());
        Date expDate = currentUser.getDate("vipExpDate");

        String dateStringDetails = null;

        // With no expiry date, dateStringDetails stays null and the status lines built below use
        // it as is.
        if (expDate != null) {
            DateParts dateParts = AppUtils.getDateParts(expDate, this);
            // Gives, for example, a string like 5 March 2025, 14:07, with the parts in the form
            // that getDateParts returns.
            dateStringDetails = dateParts.getDay() + " " + dateParts.getMonth() + " " + dateParts.getYear() + ", " + dateParts.getHours() + ":" + dateParts.getMinutes();
        }

        // VIP users get the settings layout and the active banner, while everyone else gets the
        // info layout and the buy buttons.
        if (isVip) {
            infoLayout.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.GONE);

            String statusString = this.getString(R.string.SP_ACTIVATED_UNTIL) + " " + dateStringDetails;
            Bitmap activeIcon = AppUtils.getBitmap("sp_active", this.getApplicationContext());

            statusText.setText(statusString);
            statusIcon.setImageBitmap(activeIcon);
            statusText.setTextColor(this.getResources().getColor(R.color.black));
            statusLayout.setBackgroundColor(this.getResources().getColor(R.color.SP_gray));
            statusLayout.setVisibility(View.VISIBLE);

            blessed = currentUser.getBoolean("blessed");
            doubleKarma = currentUser.getBoolean("doubleKarma");
            highlightPrivates = currentUser.getBoolean("highlightPrivates");

            // setChecked runs before the listeners are attached here, so on the first call loading
            // the saved values fires no listener.
            blessingOption.setChecked(blessed);
            karmaBoostOption.setChecked(doubleKarma);
            chatHighlightOption.setChecked(highlightPrivates);

            // Each call replaces the listener set by the previous applyStatus call, so refreshes
            // do not stack them.
            blessingOption.setOnCheckedChangeListener(new BlessedCheckedListener(this));
            karmaBoostOption.setOnCheckedChangeListener(new DoubleKarmaCheckedListener(this));
            chatHighlightOption.setOnCheckedChangeListener(new HighlightPrivatesCheckedListener(this));
            selectAvatarButton.setOnClickListener(new AvatarClickListener(this));
            prioritySupport.setOnClickListener(new PrioritySupportClickListener(this));
            priorityReadRulesButton.setOnClickListener(new PriorityReadRulesClickListener(this));
            colorsButton.setOnClickListener(new MessageColorClickListener(this));

        } else {
            statusLayout.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.VISIBLE);

            infoLayout.setVisibility(View.VISIBLE);
            settingsLayout.setVisibility(View.GONE);
            // Only non-VIP users get the ACTIVATE_POWERS title; the VIP branch leaves the title as
            // it is.
            this.getSupportActionBar().setTitle(this.getString(R.string.ACTIVATE_POWERS));

            // Avatar preview is drawn from the user's "avatar" index with a scale argument of 0.5.
            Bitmap avatar = AppUtils.getAvatarBitmap(currentUser.getInt("avatar"), this.getApplicationContext(), 0.5f);
            avatarPreview.setImageBitmap(avatar);

            readRulesButton.setOnClickListener(new ReadRulesClickListener(this));

            restoreButton.setOnClickListener(new RestorePurchasesClickListener(this));

            // Without this flag every refresh would append the price text again.
            if (!priceAdjusted) {
                String trySPString = trySuperPowers.getText().toString() + " \u20AD10 000";
                trySuperPowers.setText(trySPString);
                priceAdjusted = true;
            }

            trySuperPowers.setOnClickListener(new TrialClickListener(this));

            oneMonthLayout.setOnClickListener(new Sp1MonthClickListener(this));
            oneWeekLayout.setOnClickListener(new Sp1WeekClickListener(this));
            threeMonthLayout.setOnClickListener(new Sp3MonthsClickListener(this));
            twelveMonthLayout.setOnClickListener(new Sp12MonthsClickListener(this));

        }

        // Checked after both branches, so an expired status replaces the banner with the expired
        // icon, white text and red background.
        if (isExpired) {
            String statusString = this.getString(R.string.SP_EXPIRED_ON) + " " + dateStringDetails;
            Bitmap expiredIcon = AppUtils.getBitmap("sp_expired", this.getApplicationContext());

            statusText.setText(statusString);
            statusText.setTextColor(this.getResources().getColor(R.color.white));
            statusIcon.setImageBitmap(expiredIcon);
            statusLayout.setBackgroundColor(this.getResources().getColor(R.color.light_red));
            statusLayout.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Records the click as a non-fatal exception hit, then runs PurchaseDataTask on its own
     * thread.
     */
    void buyPlan(String sku) {
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription("buy sp clicked: " + sku)
                .build());
        PurchaseDataTask task = new PurchaseDataTask(this, sku);
        Thread thread = new Thread(task);
        thread.start();
    }


    /**
     * Like an in-app buy, but with item type "subs"; a response code other than 0 opens nothing
     * and is returned to the caller.
     */
    final int launchSubscription(String sku, String productId,
                                 IInAppBillingService tmpService) throws IntentSender.SendIntentException, RemoteException {

        Bundle buyIntentBundle = tmpService.getBuyIntent(5, this.getPackageName(), productId, "subs", sku);

        int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");

        if (responseCode == 0) {
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Request code 502 is the value onActivityResult matches.
            this.startIntentSenderForResult(pendingIntent.getIntentSender(), 502, new Intent(), 0, 0, 0);

        }

        return responseCode;

    }

    /**
     * Shows progress and calls the "getSupport" cloud function with no parameters;
     * SupportDialogueCallback handles the result.
     */
    final void fetchSupport() {
        AppUtils.showProgress(this);
        ParseCloud.callFunctionInBackground("getSupport", new HashMap<String, String>(), new SupportDialogueCallback(this));

    }


    /**
     * Saves the purchase as a "Purchases" object with the product id upper-cased and the receipt
     * Base64-encoded without line breaks when present.
     */
    final void sendPurchase(String productId, String purchaseData) {
        AppUtils.showProgress(this);
        // While the save runs, the trial and plan buttons stay off, so no second purchase can
        // start; enableButtons turns them back on.
        disableButtons();
        ParseObject purchase = new ParseObject("Purchases");
        purchase.put("product", productId.toUpperCase());

        if (purchaseData != null) {
            String base64receiptData = Base64.encodeToString(purchaseData.getBytes(), Base64.NO_WRAP);
            purchase.put("receiptData", base64receiptData);
        }

        // The callback gets the original product id and the raw receipt.
        purchase.saveInBackground(new PurchaseSaveCallback(this, productId, purchaseData));
    }

    private void disableButtons() {
        trySuperPowers.setClickable(false);
        oneMonthLayout.setClickable(false);
        oneWeekLayout.setClickable(false);
        threeMonthLayout.setClickable(false);
        twelveMonthLayout.setClickable(false);
    }

    /**
     * Package-visible counterpart of disableButtons; it touches only the trial and four plan
     * layouts.
     */
    final void enableButtons() {
        trySuperPowers.setClickable(true);
        oneMonthLayout.setClickable(true);
        oneWeekLayout.setClickable(true);
        threeMonthLayout.setClickable(true);
        twelveMonthLayout.setClickable(true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results for any other request code are ignored.
        if (requestCode == 502) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            // A cancelled purchase returns no RESULT_OK, so nothing is shown or saved.
            if (resultCode == RESULT_OK) {

                if (purchaseData != null) {
                    AppUtils.showProgress(this);
                    try {
                        JSONObject jo = new JSONObject(purchaseData);
                        String sku = jo.getString("packageName");
                        String productId = jo.getString("productId");
                        String purchaseState = jo.getString("purchaseState");
                        String developerPayload = jo.getString("developerPayload");
                        String token = jo.getString("purchaseToken");

                        // purchaseState "0" means purchased and goes to sendPurchase; any other
                        // value hides the progress, shows an alert and sends a fatal exception
                        // hit.
                        boolean purchaseOK = Integer.valueOf(purchaseState) == 0;
                        if (purchaseOK) {

                            sendPurchase(productId, purchaseData);


                        } else {
                            AppUtils.hideProgress(this);
                            AppUtils.showAlert(this, this.getString(R.string.ERROR_TRY_LATER), 3);
                            tracker.send(new HitBuilders.ExceptionBuilder()
                                    .setDescription("ACTIVATE SP ERROR AFTER PURCHASE OK, user: " + currentUser.getObjectId() + " data:\n" + purchaseData)
                                    .setFatal(true)
                                    .build());
                        }

                    } catch (JSONException e) {
                        // A purchase payload that is not valid JSON only hides the progress.
                        e.printStackTrace();
                        AppUtils.hideProgress(this);
                    }

                }
            }
        }
    }

    final void openPremiumPage() {
        // Adds the current language code from AppUtils to the page path, so each language opens
        // its own premium page.
        AppUtils.openUrl("http://app.example/" + AppUtils.getLanguageCode() + "/premium.htm", this);
    }


    @Override
    public void onBackPressed() {

        // Settings are saved only when a user is loaded and is VIP, because only VIP users see the
        // option boxes.
        if (currentUser != null) {
            if (isVip) saveSettings();
        }

        // RESULT_OK is always returned, so the caller can refresh after any visit.
        Intent returnIntent = new Intent();
        this.setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
    }

    /**
     * Writes the three option fields to the user and saves in the background, so back navigation
     * does not wait for the save.
     */
    private void saveSettings() {
        currentUser.put("blessed", blessed);
        currentUser.put("doubleKarma", doubleKarma);
        currentUser.put("highlightPrivates", highlightPrivates);

        currentUser.saveInBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinds only when a service reached billingService; otherwise nothing is unbound.
        if (billingService != null)
            this.unbindService(serviceConnection);
    }

}
