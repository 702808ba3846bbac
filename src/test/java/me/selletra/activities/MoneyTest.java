/*
 * Tests the paid parts of the app: gifts paid with karma or bought in the store, super powers
 * bought, tried, restored and rechecked, their perks, and the prices the main screen loads. logIn
 * creates a user with a given karma (the server's "rating"), stores its login details and binds
 * the StoreStandIn. purchase builds the store's purchase JSON, sell or addPurchase puts it in the
 * store, and storeReports hands it to a screen as the purchase result. Outcomes are read back from
 * the server's user row through serverRow and expiry, which go through TestSupport.master.
 */
package me.selletra.activities;

import static me.selletra.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.StoreStandIn;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.util.Date;
import java.util.UUID;

import me.selletra.R;
import me.selletra.TestSupport;
import me.selletra.chats.DialogueListFragment;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;
import me.selletra.model.Dialogue;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    /**
     * 86,400,000 ms; expiries are compared in whole days of this length.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private final StoreStandIn store = new StoreStandIn();
    /**
     * The last user logIn made current; giftScreen waits until the gift screen's user is a
     * different object from it.
     */
    private ParseUser signedUp;

    /** A new user with the karma, logged in as the app keeps it; the store stand-in is bound. */
    private ParseUser logIn(String name, int karma) throws Exception {
        ParseUser user = TestSupport.newUser(name);
        TestSupport.setOnServer(user, new JSONObject().put("rating", karma));
        TestSupport.prefs().edit().putString("username", user.getUsername())
                .putString("password", "secret77").commit();
        AppUtils.saveUser(user);
        signedUp = user;
        TestSupport.bindStore(store);
        return user;
    }

    /** The store's purchase data of a product the buyer bought at the time (renewing, if a plan). */
    static String purchase(ParseUser buyer, String productId, long time) throws Exception {
        // The developer payload joins the buyer's object id, the time, the product id and a random
        // UUID with underscores, so no two purchases share one, and is stored in Base64; every
        // purchase has purchaseState 0 and autoRenewing true unless a test changes them.
        String payload = buyer.getObjectId() + "_" + time + "_" + productId + "_" + UUID.randomUUID();
        return new JSONObject().put("packageName", "me.selletra").put("productId", productId)
                .put("purchaseToken", UUID.randomUUID().toString()).put("purchaseState", 0)
                .put("purchaseTime", time).put("autoRenewing", true)
                .put("developerPayload", Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP))
                .toString();
    }

    /** The store's answer to a purchase screen the app started for the request code. */
    private static void storeReports(Activity activity, int requestCode, String purchaseData) {
        // RESPONSE_CODE 0 with RESULT_OK forms a successful purchase result; the request code
        // selects the screen's handler, 501 for gifts and 502 for super powers in these tests.
        shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchaseData)
                .putExtra("INAPP_DATA_SIGNATURE", "signature"));
    }

    /** The gift screen as a profile opens it for the receiver. */
    private SendGiftActivity giftScreen(String receiverId) throws Exception {
        // A bare Activity acts as the profile that starts the purchase; the intent it started is
        // then built into SendGiftActivity.
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.startPurchase(null, receiverId, profile, false);
        SendGiftActivity gifts = Robolectric.buildActivity(SendGiftActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        // the screen logs in again (a new session, the old one revoked) before it is used
        TestSupport.waitFor(() -> gifts.billingService != null && gifts.currentUser != signedUp);
        return gifts;
    }

    private static SuperPowersActivity superPowers() throws Exception {
        SuperPowersActivity powers = Robolectric.buildActivity(SuperPowersActivity.class).setup()
                .get();
        // The billing service binds after setup, so callers wait until it is set before using the
        // screen.
        TestSupport.waitFor(() -> powers.billingService != null);
        return powers;
    }

    private static JSONObject serverRow(ParseUser user) throws Exception {
        return (TestSupport.master("GET", "users/" + user.getObjectId(), null));
    }

    private static long expiry(ParseUser user) throws Exception {
        // vipExpDate arrives as a date object whose "iso" field Instant parses into epoch
        // milliseconds.
        return Instant.parse(serverRow(user).getJSONObject("vipExpDate").getString("iso")).toEpochMilli();
    }

    @Test
    public void aKarmaGiftNeedsEnoughKarmaAndReachesTheReceiver() throws Exception {
        ParseUser receiver = TestSupport.newUser("Receiver");
        // 1500 karma is enough for a rose but not for a teddy.
        ParseUser sender = logIn("Sender", 1500);
        SendGiftActivity gifts = giftScreen(receiver.getObjectId());

        gifts.findViewById(R.id.gift_send_teddy).performClick();
        TestSupport.waitForDialog(app.getString(R.string.NOT_ENOUGH_KARMA));
        gifts.findViewById(R.id.gift_send_rose).performClick();
        TestSupport.waitFor(gifts::isFinishing);

        // The rose cost the sender 1000 (1500 → 500) and gave the receiver 500 karma and one rose;
        // the refused teddy left no field.
        assertEquals(500, serverRow(sender).getInt("rating"));
        JSONObject row = serverRow(receiver);
        assertEquals(500, row.getInt("rating"));
        assertEquals(1, row.getInt("roses"));
        assertFalse(row.has("teddies"));
    }

    @Test
    public void aGiftBoughtInTheStoreIsConsumedAndSentOnlyOnce() throws Exception {
        ParseUser receiver = TestSupport.newUser("Receiver");
        ParseUser buyer = logIn("Buyer", 0);
        SendGiftActivity gifts = giftScreen(receiver.getObjectId());
        String bought = purchase(buyer, "diamond10", System.currentTimeMillis());
        // Sold as an in-app product, so the gift screen can consume it.
        TestSupport.sell(store, "inapp", bought);

        storeReports(gifts, 501, bought);
        TestSupport.waitFor(gifts::isFinishing);
        // An empty in-app list after the gift shows the purchase was consumed, so the store no
        // longer lists it as owned.
        assertTrue(store.getPurchases(5, "me.selletra", "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
        JSONObject row = serverRow(receiver);
        // Ten diamonds bring the receiver 50,000 karma and 10 diamonds, while the buyer's own
        // karma stays 0.
        assertEquals(50000, row.getInt("rating"));
        assertEquals(10, row.getInt("diamonds"));
        assertEquals(0, serverRow(buyer).getInt("rating"));
    }

    @Test
    public void theStoresUnpaidAnswerAnUnsoldPurchaseOrTooLittleKarmaLeaveTheUserWithoutSuperPowers()
            throws Exception {
        ParseUser user = logIn("Unpaid", 9999);
        SuperPowersActivity powers = superPowers();
        // The month plan is reported but never sold in the store, so verification fails with
        // ERROR_TRY_LATER.
        storeReports(powers, 502, purchase(user, "sp1month", System.currentTimeMillis()));
        TestSupport.waitForDialog(app.getString(R.string.ERROR_TRY_LATER));
        assertFalse(serverRow(user).optBoolean("isVIP"));

        powers.findViewById(R.id.sp1w_layout).performClick();
        // Choosing the week plan sets pendingSku off the main thread; the 300 ms pause comes after
        // it is set and before the trial button is pressed.
        TestSupport.waitFor(() -> powers.pendingSku != null && !powers.pendingSku.isEmpty());
        Thread.sleep(300);
        powers.findViewById(R.id.try_sp).performClick();
        // 9999 karma is too little for the trial.
        TestSupport.waitForDialog(app.getString(R.string.NOT_ENOUGH_KARMA));

        // No store purchase screen was started and karma and status are unchanged, so the buy
        // buttons stay on screen.
        assertNull(shadowOf(powers).getLastIntentSenderRequest());
        assertFalse(serverRow(user).optBoolean("isVIP"));
        assertEquals(9999, serverRow(user).getInt("rating"));
        assertTrue(shown(powers, R.id.buySPbuttons));
    }

    @Test
    public void aPurchaseTheStoreReportsIsVerifiedSavedAndTurnsSuperPowersOn() throws Exception {
        ParseUser user = logIn("Subscriber", 0);
        SuperPowersActivity powers = superPowers();
        long now = System.currentTimeMillis();
        // Bought now and sold in the store as a subscription, so the reported purchase verifies.
        String bought = purchase(user, "sp1month", now);
        TestSupport.sell(store, "subs", bought);

        storeReports(powers, 502, bought);
        TestSupport.waitFor(() -> shown(powers, R.id.superpowers_settings));
        assertTrue(serverRow(user).getBoolean("isVIP"));
        // Whole days from the purchase to the new expiry; the range 27 to 31 allows for months of
        // 28 to 31 days and for the truncating division.
        long days = (expiry(user) - now) / DAY;
        assertTrue(days >= 27 && days <= 31);
        // The saved Purchases row names the product in upper case.
        assertEquals("SP1MONTH", TestSupport.rows("Purchases", "{\"userId\":\"" + user.getObjectId() + "\"}")
                .getJSONObject(0).getString("product"));
    }

    @Test
    public void restoringChangesNothingWithoutAPurchaseTheServerKnows() throws Exception {
        ParseUser user = logIn("Lapsed", 0);
        Date lapsed = new Date(System.currentTimeMillis() - DAY);
        // Expiry set one day ago, with no Purchases row on the server.
        TestSupport.setOnServer(user, new JSONObject().put("vipExpDate", TestSupport.date(lapsed.getTime())));
        SuperPowersActivity powers = superPowers();
        // vipCheckRunning turns true once the screen has started its expiry check; the status text
        // then names the past date.
        TestSupport.waitFor(() -> powers.vipCheckRunning);
        assertTrue(TestSupport.text(powers, R.id.sp_status_text)
                .startsWith("Super powers expired on"));

        // addPurchase puts the week plan only in the store; the server has no Purchases row for
        // it.
        store.addPurchase("subs", purchase(user, "sp1week", System.currentTimeMillis()));
        powers.findViewById(R.id.sp_restore_button).performClick();
        TestSupport.waitForDialog(app.getString(R.string.ERROR_TRY_LATER));
        assertFalse(serverRow(user).optBoolean("isVIP"));
        // The expiry stays exactly one day ago.
        assertEquals(lapsed.getTime(), expiry(user));
    }

    @Test
    public void theVipRecheckRestoresARenewedSubscription() throws Exception {
        ParseUser user = logIn("Renewing", 0);
        // Ten days ago, so one week period has ended and the renewed one runs until bought + 14
        // days.
        long bought = System.currentTimeMillis() - 10 * DAY;
        String purchaseData = purchase(user, "sp1week", bought);
        TestSupport.sell(store, "subs", purchaseData);
        // The Purchases row holds the product and the Base64 receipt, is saved as the current
        // user, and has no userId field.
        ParseObject purchase = new ParseObject("Purchases");
        purchase.put("product", "SP1WEEK");
        purchase.put("receiptData", Base64.encodeToString(purchaseData.getBytes(), Base64.NO_WRAP));
        purchase.save();
        // isVIP false and expiry at bought + 7 days, three days before now, so the screen's
        // recheck finds the subscription lapsed.
        TestSupport.setOnServer(user, new JSONObject().put("isVIP", false)
                .put("vipExpDate", TestSupport.date(bought + 7 * DAY)));

        SuperPowersActivity powers = superPowers();
        TestSupport.waitFor(() -> shown(powers, R.id.superpowers_settings));
        assertTrue(serverRow(user).getBoolean("isVIP"));
        // The recheck adds exactly one week to the old expiry: bought + 7 days becomes bought + 14
        // days.
        assertEquals(bought + 14 * DAY, expiry(user));
    }

    @Test
    public void superPowersPerksAreSavedOpenTheSupportChatHighlightPrivateChatsAndBoostKarma() throws Exception {
        ParseUser support = TestSupport.newUser("Support");
        TestSupport.setOnServer(support, new JSONObject().put("isAdmin", true));
        ParseUser friend = TestSupport.newUser("Friend");
        // Kept before logIn replaces the current user, so the test can later become the friend.
        String friendSession = friend.getSessionToken();
        ParseUser user = logIn("Trial", 10000);
        SuperPowersActivity powers = superPowers();
        // With 10000 karma the trial succeeds and the settings appear.
        powers.findViewById(R.id.try_sp).performClick();
        TestSupport.waitFor(() -> shown(powers, R.id.superpowers_settings));

        // Priority support opens a conversation whose dialogue has this user as founder and the
        // admin as guest.
        powers.findViewById(R.id.priority_support).performClick();
        TestSupport.waitFor(() -> shadowOf(powers).peekNextStartedActivity() != null);
        Intent chat = shadowOf(powers).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        JSONObject dialogue = (TestSupport.master("GET",
                "classes/Dialogues/" + chat.getStringExtra("dialogueId"), null));
        assertEquals(user.getObjectId(), dialogue.getString("founderId"));
        assertTrue((TestSupport.master("GET", "users/" + dialogue.getString("guestId"),
                null)).getBoolean("isAdmin"));

        ((CheckBox) powers.findViewById(R.id.sp_blessing_option)).setChecked(true);
        ((CheckBox) powers.findViewById(R.id.sp_karmaboost_option)).setChecked(true);
        ((CheckBox) powers.findViewById(R.id.sp_chathighlight)).setChecked(true);
        // Leaving the screen saves the checked perks; the wait ends when "blessed" reaches the
        // server.
        powers.onBackPressed();
        TestSupport.waitFor(() -> serverRow(user).optBoolean("blessed"));
        assertEquals(0, serverRow(user).getInt("rating"));

        // the user's private chats stand out in the other party's list
        TestSupport.acceptPrivateChatRules();
        AppUtils.startConversation(friend.getObjectId(), "Friend", powers, false);
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(powers).getNextStartedActivity()).setup().get();
        TestSupport.type(conversation, "hi");
        TestSupport.waitFor(() -> conversation.dialogueId != null);
        // Switching to the friend's session and opening the main screen on Messages (index 1)
        // shows the chat from the other side.
        AppUtils.saveUser(ParseUser.become(friendSession));
        AppUtils.currentPage = 1;
        ListView list = TestSupport.page(Robolectric.buildActivity(MainSliderActivity.class).setup().get(),
                DialogueListFragment.class).getListView();
        // highlighted returns null until the row exists and then true or false, so the wait covers
        // the list loading.
        TestSupport.waitFor(() -> highlighted(list, conversation.dialogueId) != null);
        assertTrue(highlighted(list, conversation.dialogueId));

        // a gift's karma counts twice
        logIn("Giver", 1000);
        SendGiftActivity gifts = giftScreen(user.getObjectId());
        gifts.findViewById(R.id.gift_send_rose).performClick();
        TestSupport.waitFor(gifts::isFinishing);
        // A rose gave its receiver 500 in the first test; with the karma boost it gives 1000.
        assertEquals(1000, serverRow(user).getInt("rating"));
    }

    /** Whether the list's row of the dialogue stands out; null while it has none. */
    private Boolean highlighted(ListView list, String dialogueId) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((Dialogue) list.getItemAtPosition(i)).getDialogueId().equals(dialogueId)) {
                // getView with a null convertView builds a fresh row, and the colour of its name
                // text is compared with the orange resource.
                TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.conversationUser);
                return name.getCurrentTextColor() == app.getResources().getColor(R.color.orange);
            }
        }
        return null;
    }

    @Test
    public void theMainScreenLoadsTheStorePricesThatTheButtonsShow() throws Exception {
        ParseUser user = logIn("Prices", 0);
        // Clearing the database removes any stored prices, so the four subscription prices must
        // come from this main screen's load.
        ChatDatabase.getInstance(app).resetDatabase();
        Robolectric.buildActivity(MainSliderActivity.class).setup();
        TestSupport.waitFor(() -> ChatDatabase.getInstance(app).getPrices("subs").size() == 4);

        SendGiftActivity gifts = giftScreen(user.getObjectId());
        Button buyRose = (Button) gifts.findViewById(R.id.gift_buy_rose);
        // The test waits on the text because the price arrives after the screen is set up.
        TestSupport.waitFor(() -> buyRose.getText().toString().equals("Send for $0.99"));

        SuperPowersActivity powers = Robolectric.buildActivity(SuperPowersActivity.class).setup().get();
        TestSupport.waitFor(() -> powers.oneWeekTotal.getText().toString().equals("Total: $1.99"));
        // The three-month button shows its price per week.
        assertEquals("3 mo. $1.00 / week", powers.threeMonthButton.getText().toString());
    }
}
