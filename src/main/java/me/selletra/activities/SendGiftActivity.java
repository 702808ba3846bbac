/*
 * Shows the gift shop for sending one gift to one receiver, paid either with karma or through a
 * Google Play in-app purchase. onCreate binds the Play billing service, reads the receiver and
 * dialogue from the launching intent, fills each send button and karma label from AppUtils gift
 * prices, and attaches one send and one buy listener per gift. For a money purchase, buyGift hands
 * the product to a background runnable, launchPurchase opens the Play purchase screen under
 * request code 501, and onActivityResult checks the result and starts a thread with the purchase
 * token. checkAndSend consumes that purchase and only on success calls sendGift. sendGift posts
 * everything to the "sendGift" cloud function, and a null receipt there marks a karma send.
 */
package me.selletra.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.selletra.MainApplication;
import me.selletra.R;
import me.selletra.callbacks.UserCallback;
import me.selletra.controller.AppUtils;
import me.selletra.model.ChatInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SendGiftActivity extends AppCompatActivity implements UserCallback {

    /**
     * Starts as the cached user from AppUtils and is replaced whenever setCurrentUser is called;
     * onActivityResult reads its object id for error reports.
     */
    ParseUser currentUser;

    /**
     * Dialogue id from the "dialogue" extra; sendGift forwards it as "dialogueId" only when it is
     * non-null.
     */
    private String dialogue;
    /**
     * Read from the "receiversId" extra, with that exact spelling, and always sent as "receiverId"
     * in sendGift.
     */
    private String receiverId;
    boolean buyingSession;

    private Button sendRoseButton;
    private Button sendTeddyButton;
    private Button sendHeartButton;
    private Button sendDiamondButton;
    private Button sendDiamond10xButton;

    Button buyRoseButton;
    Button buyTeddyButton;
    Button buyHeartButton;
    Button buyDiamondButton;
    Button buyDiamond10xButton;

    private TextView roseInfo;
    private TextView teddyInfo;
    private TextView heartInfo;
    private TextView diamondInfo;
    private TextView diamond10xInfo;
    private TextView diamond10xName;
    private TextView tenDiamondsText;

    List<ChatInfo> giftList = new ArrayList<>();

    /**
     * Null until a service is assigned to it; checkAndSend calls it directly, and onDestroy
     * unbinds only when it is set.
     */
    IInAppBillingService billingService;
    ServiceConnection serviceConnection = new GiftServiceConnection(this);
    /**
     * Not private, so other classes in the package that are given this activity can reach this
     * field and retryCount.
     */
    String pendingProduct;
    int retryCount = 0;

    Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_gift);

        // setPackage makes the intent explicit, which Android requires for bindService;
        // BIND_AUTO_CREATE starts the service if it is not running.
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        this.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        currentUser = AppUtils.getCurrentUser(getApplicationContext());
        // Passes this activity as the UserCallback, so a loaded user arrives through
        // setCurrentUser.
        AppUtils.loadUser(this);

        dialogue = getIntent().getStringExtra("dialogue");
        receiverId = getIntent().getStringExtra("receiversId");
        buyingSession = getIntent().getBooleanExtra("buyingSession", false);

        sendRoseButton = (Button) findViewById(R.id.gift_send_rose);
        sendTeddyButton = (Button) findViewById(R.id.gift_send_teddy);
        sendHeartButton = (Button) findViewById(R.id.gift_send_heart);
        sendDiamondButton = (Button) findViewById(R.id.gift_send_diamond);

        sendDiamond10xButton = (Button) findViewById(R.id.gift_send_diamond10x);

        buyRoseButton = (Button) findViewById(R.id.gift_buy_rose);
        buyTeddyButton = (Button) findViewById(R.id.gift_buy_teddy);
        buyHeartButton = (Button) findViewById(R.id.gift_buy_heart);
        buyDiamondButton = (Button) findViewById(R.id.gift_buy_diamond);
        buyDiamond10xButton = (Button) findViewById(R.id.gift_buy_diamond10x);

        String sendText = this.getString(R.string.SEND_FOR);
        String kSign = this.getString(R.string.KARMASIGN);
        String karma = this.getString(R.string.KARMA);

        // Started before the labels are filled and runs on its own thread, so onCreate does not
        // wait for it.
        Thread thread = new Thread(new InAppLoadTask(this));
        thread.start();

        int roseCost = AppUtils.getGiftPrice("rose");
        int teddyCost = AppUtils.getGiftPrice("teddy");
        int heartCost = AppUtils.getGiftPrice("heart");
        int diamondCost = AppUtils.getGiftPrice("diamond");
        int diamond10Cost = AppUtils.getGiftPrice("diamond10");

        //UPDATE PRODS INFO___________________________________
        sendRoseButton.setText(sendText + " " + kSign + roseCost);
        sendTeddyButton.setText(sendText + " " + kSign + teddyCost);
        sendHeartButton.setText(sendText + " " + kSign + heartCost);
        sendDiamondButton.setText(sendText + " " + kSign + diamondCost);

        sendDiamond10xButton.setText(sendText + " " + kSign + diamond10Cost);
        //_______________________________________________________________

        roseInfo = (TextView) findViewById(R.id.rose_info);
        teddyInfo = (TextView) findViewById(R.id.teddy_info);
        heartInfo = (TextView) findViewById(R.id.heart_info);
        diamondInfo = (TextView) findViewById(R.id.diamond_info);

        diamond10xInfo = (TextView) findViewById(R.id.diamond_info10x);
        diamond10xName = (TextView) findViewById(R.id.name_diamond10x);
        tenDiamondsText = (TextView) findViewById(R.id.tenDiamondsText);

        // The karma shown is half the price, using integer division, so a cost of 301 shows +150.
        roseInfo.setText(karma + " +" + kSign + roseCost / 2);
        teddyInfo.setText(karma + " +" + kSign + teddyCost / 2);
        heartInfo.setText(karma + " +" + kSign + heartCost / 2);
        diamondInfo.setText(karma + " +" + kSign + diamondCost / 2);

        // This label uses a fixed figure and is not computed from diamond10Cost like the four
        // above.
        diamond10xInfo.setText(karma + " +" + kSign + "50000");

        // The "10X " prefix is added to the freshly inflated name, so each onCreate adds it
        // exactly once.
        String gift10x = "10X " + diamond10xName.getText().toString();
        diamond10xName.setText(gift10x);

        // Set fonts
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/font.ttf");
        tenDiamondsText.setTypeface(tf);

        tracker = ((MainApplication) this.getApplication()).getTracker();
        tracker.setScreenName("gift page");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());


        // SEND FOR KARMA______________________________________________
        sendRoseButton.setOnClickListener(new RoseSendClickListener(this));
        sendTeddyButton.setOnClickListener(new TeddySendClickListener(this));
        sendHeartButton.setOnClickListener(new HeartSendClickListener(this));
        sendDiamondButton.setOnClickListener(new DiamondSendClickListener(this));
        sendDiamond10xButton.setOnClickListener(new Diamond10SendClickListener(this));

        // SEND FOR MONEY________________________________________________
        // BUY GIFT_______________________________________________________
        buyRoseButton.setOnClickListener(new RoseBuyClickListener(this));
        buyTeddyButton.setOnClickListener(new TeddyBuyClickListener(this));
        buyHeartButton.setOnClickListener(new HeartBuyClickListener(this));
        buyDiamondButton.setOnClickListener(new DiamondBuyClickListener(this));
        buyDiamond10xButton.setOnClickListener(new Diamond10BuyClickListener(this));

    }

    public void buyGift(String productId) {
        // The click is recorded as a non-fatal exception hit with the product id in its
        // description.
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription("gift page " + productId + " clicked for money")
                .build());

        // The purchase flow is started on a new thread, so the click handler returns at once.
        Thread listenerThread = new Thread(new GiftPurchaseRunnable(this, productId));
        listenerThread.start();
    }

    /**
     * Asks Play for a buy intent and, when one is granted, opens the purchase screen; the response
     * code is returned so the caller can react to anything other than 0.
     */
    int launchPurchase(String sku, String productId,
                               IInAppBillingService tmpService) throws IntentSender.SendIntentException, RemoteException {

        // Arguments are billing API version 5, this app's package, the product, the "inapp" item
        // type, and sku as the developer payload.
        Bundle buyIntentBundle = tmpService.getBuyIntent(5, this.getPackageName(), productId, "inapp", sku);

        int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");

        if (responseCode == 0) {
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Request code 501 is the value onActivityResult matches; the empty Intent and zero
            // flags leave the fill-in unchanged.
            this.startIntentSenderForResult(pendingIntent.getIntentSender(), 501, new Intent(), 0, 0, 0);

        }

        return responseCode;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results for any other request code are ignored.
        if (requestCode == 501) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            // A cancelled or failed purchase returns no RESULT_OK and ends here with no message
            // and no progress shown.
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

                        // purchaseState "0" means purchased; any other value hides the progress,
                        // shows an alert and sends a fatal exception hit.
                        boolean purchaseOK = Integer.valueOf(purchaseState) == 0;
                        if (purchaseOK) {

                            // Consuming the purchase and sending the gift call the billing service
                            // and the network, so they run off the UI thread.
                            Thread sendingThread = new Thread(new GiftConsumeRetryRunnable(this, token, productId, purchaseData));
                            sendingThread.start();

                        } else {
                            AppUtils.hideProgress(this);
                            AppUtils.showAlert(this, this.getString(R.string.ERROR_TRY_LATER), 3);
                            tracker.send(new HitBuilders.ExceptionBuilder()
                                    .setDescription("SEND GIFT ERROR AFTER PURCHASE OK, user: " + currentUser.getObjectId() + " data:\n" + purchaseData)
                                    .setFatal(true)
                                    .build());
                        }

                    } catch (JSONException e) {
                        // A purchase payload that is not valid JSON only hides the progress; no
                        // alert is shown.
                        e.printStackTrace();
                        AppUtils.hideProgress(this);
                    }

                }
            }
        }
    }

    // Consumes the purchase and sends the gift once consumption succeeded
    int checkAndSend(String token, String productId, String purchaseData) {
        // -1 stays as the result when consumePurchase throws, so the caller receives a non-zero
        // code and no gift is sent.
        int response = -1;

        try {
            response = billingService.consumePurchase(5, this.getPackageName(),
                    token);

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // The gift is sent only after Play confirms consumption with 0, so any failed consume
        // never reaches the server; the returned code lets the caller decide whether to try again.
        if (response == 0) sendGift(productId, purchaseData);

        return response;
    }

    /**
     * Builds the parameters for the "sendGift" cloud function and calls it in the background; the
     * progress shown here stays on screen until the call's callback runs.
     */
    final void sendGift(final String artifactName, String receiptData) {

        // A null receipt marks a karma send, which gets its own analytics hit here; a purchased
        // gift was already tracked in buyGift.
        if (receiptData == null) {
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription("gift page " + artifactName + " clicked for karma")
                    .build());
        }

        AppUtils.showProgress(this);
        Map<String, String> params = new HashMap<>();
        params.put("artifactName", artifactName);
        params.put("receiverId", receiverId);

        if (receiptData != null) {
            // The raw purchase JSON is Base64-encoded with NO_WRAP, so the value contains no line
            // breaks.
            String base64receiptData = Base64.encodeToString(receiptData.getBytes(), Base64.NO_WRAP);
            params.put("receiptData", base64receiptData);
        }

        if (dialogue != null) params.put("dialogueId", dialogue);

        // The callback gets the artifact name and the raw, unencoded receipt.
        ParseCloud.callFunctionInBackground("sendGift", params, new GiftSendCallback(this, artifactName, receiptData));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only when a service reached billingService; otherwise nothing is unbound.
        if (billingService != null) this.unbindService(serviceConnection);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void setCurrentUser(ParseUser user) {
        // Replaces the user only; nothing on screen is refreshed here.
        currentUser = user;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
}
