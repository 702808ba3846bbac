/*
 * Shows a user's profile screen and sets up its controls for editing, gifts, complaints, blocking
 * and banning. Which controls appear depends on two things: whether the profile belongs to the
 * logged-in user, and whether the screen was opened from a private or a public chat. onCreate
 * reads the viewed user's id and the context flags from the launching Intent. It then runs
 * setupProfileViews either at once or after the UserCallback delivers the current user. Server
 * state comes from Parse Cloud functions whose callbacks receive this activity, and loads started
 * on plain threads return to the views through runOnUiThread. Pressing back returns whether a
 * complaint was sent.
 */
package me.selletra.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.selletra.MainApplication;
import me.selletra.R;
import me.selletra.callbacks.UserCallback;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;
import me.selletra.model.CharacterProfile;
import me.selletra.model.Dialogue;
import me.selletra.model.UserProfile;

/**
 * This class represents the profile page in the application. The profile pages
 * for the logged-in user, and any other user can be viewed here. Opening a dialogue, complaining,
 * blocking and moderator actions like banning a user can also be performed from this page. If the
 * user is viewing his own profile page, allows editing the profile and choosing a new avatar.
 *
 */
public class ProfileView extends ActionBarActivity implements UserCallback {

    /**
     * Object id of the profile being shown, taken from the "userId" extra. It may differ from the
     * logged-in user's id, and it is sent as blockedId or violatorId in the cloud calls.
     */
    String userId;
    String messageId;
    String dialogueId;
    String lastMessage;
    String lastPhoto;
    /**
     * Avatar id from the "avatar" extra, 0 when absent. openProfile forwards it to the editor
     * unchanged, so picking a new avatar updates the view and the prefs but not this field.
     */
    int avatar;
    /**
     * Set from the "private" extra, 0 when absent. The value 1 selects the private-chat complaint
     * button, and any non-zero value shows block/unblock instead of complaint. The ban button
     * needs 0.
     */
    private int privateFlag;
    /**
     * Read from the "public" extra and kept here.
     */
    private int publicFlag;
    /**
     * The logged-in user, not the profile owner. Once set, it supplies the isAdmin and isVIP flags
     * and the object id compared with userId.
     */
    ParseUser user;
    /**
     * The viewed profile's data. It stays null until something assigns it, so showGiftSelection
     * and the avatar result both check it before use.
     */
    CharacterProfile characterProfile;
    /**
     * True only after setupProfileViews finds that userId equals the logged-in user's object id.
     */
    boolean ownProfile;
    /**
     * Set by checkBanRights and reported to the caller by onBackPressed under the "complained"
     * extra.
     */
    boolean complained = false;
    /**
     * Text from the "message" extra. It is used to censor local messages, is sent as "lastmessage"
     * when banning, and is returned as "msgtext" on back.
     */
    private String message;
    /**
     * Local store used here for block lookups, dialogue lookups and message censoring.
     */
    ChatDatabase chatDatabase;
    boolean userBlocked;

    protected TextView profileName;
    protected TextView ageValue;
    protected TextView sexValue;
    protected TextView karmaValue;
    protected Button shareProfileButton;
    protected Button openPrivateButton;
    protected Button complaintButton;
    protected Button banUserButton;
    protected Button blockButton;
    protected Button unblockButton;
    Button complaintPrivateButton;
    Button groupBlockButton;
    Button groupUnblockButton;
    protected Button superPowerButton;
    protected TextView giftsLabel;
    protected TextView complaintText;
    protected TextView banInfo;

    private TextView giftInfo;
    ImageView giftSlot1;
    ImageView giftSlot2;
    ImageView giftSlot3;
    ImageView giftSlot4;
    TextView giftSlotOneCount;
    TextView giftSlotTwoCount;
    TextView giftSlotThreeCount;
    TextView giftSlotFourCount;
    private Button sendGiftButton;
    private ImageView giftSlot1Highlight;
    private ImageView giftSlot2Highlight;
    private ImageView giftSlot3Highlight;
    private ImageView giftSlot4Highlight;

    private LinearLayout giftsLayout;
    private RelativeLayout profileInfo;
    private RelativeLayout rootRelativeLayout;
    private RelativeLayout karmaLayout;
    private ScrollView rootScrollView;
    private Tracker tracker;
    ImageView avatarHighlight;
    private ImageView avatarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById call below, or every lookup returns
        // null.
        setContentView(R.layout.activity_profile_view);

        chatDatabase = ChatDatabase.getInstance(this);
        profileName = (TextView) findViewById(R.id.profilename);
        avatarView = (ImageView) findViewById(R.id.avatarView);
        ageValue = (TextView) findViewById(R.id.agevalue);
        sexValue = (TextView) findViewById(R.id.sexvalue);
        karmaValue = (TextView) findViewById(R.id.karmavalue);
        shareProfileButton = (Button) findViewById(R.id.buyartefacts);
        groupBlockButton = (Button) findViewById(R.id.group_block);
        openPrivateButton = (Button) findViewById(R.id.openprivate);
        complaintButton = (Button) findViewById(R.id.complaint);
        complaintPrivateButton = (Button) findViewById(R.id.complaintPrivate);
        banUserButton = (Button) findViewById(R.id.pv_banuser);
        blockButton = (Button) findViewById(R.id.block);
        unblockButton = (Button) findViewById(R.id.unblock);
        groupUnblockButton = (Button) findViewById(R.id.group_unblock);
        superPowerButton = (Button) findViewById(R.id.superPowerButton);
        complaintText = (TextView) findViewById(R.id.complainttext);
        banInfo = (TextView) findViewById(R.id.baninfo);
        giftInfo = (TextView) findViewById(R.id.gift_info);
        giftsLabel = (TextView) findViewById(R.id.gifts_label);

        giftSlot1 = (ImageView) findViewById(R.id.gift_slot_1);
        giftSlot2 = (ImageView) findViewById(R.id.gift_slot_2);
        giftSlot3 = (ImageView) findViewById(R.id.gift_slot_3);
        giftSlot4 = (ImageView) findViewById(R.id.gift_slot_4);
        giftsLayout = (LinearLayout) findViewById(R.id.giftsLayout);

        profileInfo = (RelativeLayout) findViewById(R.id.profileInfo);
        rootRelativeLayout = (RelativeLayout) findViewById(R.id.root_relative_layout);

        karmaLayout = (RelativeLayout) findViewById(R.id.karmaLayout);

        giftSlotOneCount = (TextView) findViewById(R.id.gift_slot_one_count);
        giftSlotTwoCount = (TextView) findViewById(R.id.gift_slot_two_count);
        giftSlotThreeCount = (TextView) findViewById(R.id.gift_slot_three_count);
        giftSlotFourCount = (TextView) findViewById(R.id.gift_slot_four_count);
        sendGiftButton = (Button) findViewById(R.id.send_gift_button);

        giftSlot1Highlight = (ImageView) findViewById(R.id.gift_slot_1_highlight);
        giftSlot2Highlight = (ImageView) findViewById(R.id.gift_slot_2_highlight);
        giftSlot3Highlight = (ImageView) findViewById(R.id.gift_slot_3_highlight);
        giftSlot4Highlight = (ImageView) findViewById(R.id.gift_slot_4_highlight);

        rootScrollView = (ScrollView) findViewById(R.id.root_scroll_view);

        avatarHighlight = (ImageView) findViewById(R.id.avatarHighlight);

        MainApplication application = (MainApplication) getApplication();
        tracker = application.getTracker();

        // Lets a long profile name scroll inside its TextView instead of being cut off.
        profileName.setMovementMethod(new ScrollingMovementMethod());

        // Missing string extras come back as null and missing int extras as 0. A bare Intent
        // therefore opens a public, non-private profile with no dialogue.
        final Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        messageId = intent.getStringExtra("messageId");
        avatar = intent.getIntExtra("avatar", 0);
        privateFlag = intent.getIntExtra("private", 0);
        publicFlag = intent.getIntExtra("public", 0);
        lastMessage = intent.getStringExtra("last_message");
        lastPhoto = intent.getStringExtra("last_photo");
        message = intent.getStringExtra("message");
        dialogueId = intent.getStringExtra("dialogueId");

        user = AppUtils.getCurrentUser(getApplicationContext());

        // The ban and unblock buttons start hidden. Later checks reveal them only when the current
        // user may ban or has already blocked this user.
        banUserButton.setVisibility(View.GONE);
        unblockButton.setVisibility(View.GONE);

        // ownProfile is set to true only inside setupProfileViews. It stays false here unless the
        // user was available synchronously or loadUser already called setCurrentUser.
        ownProfile = false;
        if(user != null) {
            setupProfileViews();
        } else {
            // The activity passes itself as the UserCallback, so setupProfileViews runs later from
            // setCurrentUser once the user is loaded.
            AppUtils.loadUser(this);
        }

        // The screen name is chosen from ownProfile at this moment. If the user is still loading,
        // the hit is recorded as "users profile" even for one's own page.
        if(ownProfile) {
            tracker.setScreenName("own profile");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else {
            tracker.setScreenName("users profile");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Safe to call from a background thread. runOnUiThread runs GiftsLoadRunnable at once when
     * already on the UI thread and posts it otherwise.
     */
    final void postRefreshUi() {
        GiftsLoadRunnable giftsLoadRunnable = new GiftsLoadRunnable(this);
        this.runOnUiThread(giftsLoadRunnable);
    }

    @Override
    public void setCurrentUser(ParseUser user) {
        this.user = user;
        setupProfileViews();
    }

    /**
     * Needs user to be non-null. It reads user's object id and the isAdmin and isVIP flags without
     * checking for null.
     */
    public void setupProfileViews() {

        // The gift-slot and karma listeners are attached for both own and other profiles. Only the
        // buttons below depend on ownership.
        giftSlot1.setOnClickListener(new GiftSlotOneClickListener(this));
        giftSlot2.setOnClickListener(new GiftSlotTwoClickListener(this));
        giftSlot3.setOnClickListener(new GiftSlotThreeClickListener(this));
        giftSlot4.setOnClickListener(new GiftSlotFourClickListener(this));
        karmaLayout.setOnClickListener(new KarmaTutorialClickListener(this));

        // A null userId counts as another user's profile. This happens when the launching Intent
        // had no "userId" extra.
        if(userId != null && userId.equals(user.getObjectId())) {
            ownProfile = true;
            profileInfo.setOnClickListener(new OpenEditorClickListener(this));

            profileName.setOnClickListener(new ProfileNameEditClickListener(this));

            avatarView.setOnClickListener(new AvatarChooserClickListener(this));

            superPowerButton.setVisibility(View.VISIBLE);
            superPowerButton.setOnClickListener(new OpenSuperPowersFromProfileListener(this));

            sendGiftButton.setVisibility(View.GONE);
            blockButton.setVisibility(View.GONE);
            unblockButton.setVisibility(View.GONE);
            complaintButton.setVisibility(View.GONE);
            openPrivateButton.setVisibility(View.GONE);
            // On one's own page only the share button gets a listener. The other-user controls are
            // hidden and never wired.
            shareProfileButton.setOnClickListener(new ProfileShareClickListener(this));

        } else {
            shareProfileButton.setVisibility(View.GONE);

            // In a private chat the private complaint button replaces group blocking. Group
            // blocking is offered only in other contexts and only to non-admins.
            if(privateFlag == 1) {
                complaintPrivateButton.setVisibility(View.VISIBLE);
                complaintPrivateButton.setOnClickListener(new ComplaintPrivateClickListener(this));
            } else if(!user.getBoolean("isAdmin")) {
                groupBlockButton.setVisibility(View.VISIBLE);
                // The current group block state is checked off the UI thread.
                // ProfileBlockCheckRunnable receives this activity to report its result.
                Thread thread = new Thread(new ProfileBlockCheckRunnable(this));
                thread.start();
                groupUnblockButton.setOnClickListener(new ProfileUnblockClickListener(this));
                groupBlockButton.setOnClickListener(new ProfileBlockClickListener(this));
            }

            sendGiftButton.setOnClickListener(new SendGiftClickListener(this));

            //show block or complaint buttons depending on public room or private
            if(privateFlag == 0) {

                blockButton.setVisibility(View.GONE);
                complaintButton.setVisibility(View.VISIBLE);
            } else {

                blockButton.setVisibility(View.VISIBLE);
                complaintButton.setVisibility(View.GONE);


                // The local block record sets the button at once. The "getBlock" cloud call below
                // then lets BlockStatusCallback correct it from the server's answer.
                if (chatDatabase.getBlock(user.getObjectId(), userId) != null) {
                    showUnblockButton();
                } else {
                    showBlockButton();
                }

                Map<String, String> params = new HashMap<>();
                params.put("blockedId", userId);
                ParseCloud.callFunctionInBackground("getBlock", params,
                        new BlockStatusCallback(this));
            }

            blockButton.setOnClickListener(new BlockClickListener(this));
            unblockButton.setOnClickListener(new UnblockClickListener(this));
            openPrivateButton.setOnClickListener(new MessageClickListener(this));
            complaintButton.setOnClickListener(new ComplaintClickListener(this));
            banUserButton.setOnClickListener(new BanUserClickListener(this));
        }

        // VIP only changes colours. The same buttons and listeners apply as for other users.
        if(user.getBoolean("isVIP")) {
            sendGiftButton.setBackgroundColor(getResources().getColor(R.color.light_green));
            sendGiftButton.setTextColor(getResources().getColor(R.color.white));
            shareProfileButton.setBackgroundColor(getResources().getColor(R.color.light_green));
            shareProfileButton.setTextColor(getResources().getColor(R.color.white));
            superPowerButton.setBackgroundColor(getResources().getColor(R.color.white));
            superPowerButton.setTextColor(getResources().getColor(R.color.dark_darkBlue));
        }
    }

    final void openEditor() {
        // Passing null means no "clicked" extra is added, so the editor is opened plainly.
        openProfile(null);
    }

    /**
     * The editor always receives the logged-in user's object id, not userId, along with the avatar
     * field.
     */
    void openProfile(final String clicked) {
        final Intent i = new Intent(this, Profile.class);
        i.putExtra("userId", user.getObjectId());
        i.putExtra("avatar", avatar);

        if (clicked != null) {
            i.putExtra("clicked", clicked);
        }

        startActivity(i);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            switch (requestCode) {

                case 2312: {

                    // Returned data is read only when resultCode is RESULT_OK.
                    final int avatarValue = data.getIntExtra("avatar", 0);

                    // getIntExtra defaults to 0, so a result without an avatar changes nothing.
                    // Otherwise the view, characterProfile (once loaded) and the "avatar" entry in
                    // "prefs" are all updated.
                    if(avatarValue != 0) {

                        setAvatar(avatarValue);
                        if (characterProfile != null)
                            characterProfile.setAvatar(avatarValue);

                        SharedPreferences settings = this.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();

                        editor.putInt("avatar", avatarValue);
                        editor.commit();
                    }
                    break;
                }
                // With RESULT_OK for request 503, this screen closes only if it was opened with a
                // dialogue id. Otherwise it stays open.
                case 503: {
                    if(dialogueId != null) {
                        finish();
                    }
                    break;
                }
            }
        }
    }


    /**
     * giftSelected is 1 to 4 for the four slots. Any other value only resets the slots and hides
     * the info and ban texts.
     */
    void showGiftSelection(final int giftSelected) {

        // Nothing happens until characterProfile has been loaded. Taps before that are ignored.
        if (characterProfile != null) {
            // Every slot is reset to the plain border and the info text is hidden, so only the
            // slot chosen below ends up highlighted.
            giftInfo.setVisibility(View.INVISIBLE);
            giftInfo.setTextColor(getResources().getColor(R.color.gray));
            complaintText.setVisibility(View.INVISIBLE);
            banInfo.setVisibility(View.INVISIBLE);

            giftSlot1Highlight.setVisibility(View.VISIBLE);
            giftSlot2Highlight.setVisibility(View.VISIBLE);
            giftSlot3Highlight.setVisibility(View.VISIBLE);
            giftSlot4Highlight.setVisibility(View.VISIBLE);

            giftSlot1Highlight.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_border));
            giftSlot2Highlight.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_border));
            giftSlot3Highlight.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_border));
            giftSlot4Highlight.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_border));


            // The admin flag is read for slot 1 only. A moderator shows the bonus message instead
            // of the rose count.
            final int adminFlag = characterProfile.getAdmin();


            switch (giftSelected) {

                case 1: {
                    if (adminFlag == 1) {

                        giftSlot1Highlight.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_highlight));
                        giftInfo.setVisibility(View.VISIBLE);
                        giftInfo.setText(getString(R.string.BONUS_MOD_ONE));
                        giftInfo.setTextColor(getResources().getColor(R.color.golden));

                    } else {
                        if(characterProfile.getRoses()>0) {
                            giftSlot1Highlight.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_highlight));
                            giftInfo.setVisibility(View.VISIBLE);
                            // Example: with 3 roses the text is the KARMA string, "+", the
                            // KARMASIGN string, the rose value from AppUtils.getGiftValue, then "
                            // X3".
                            final String text = getString(R.string.KARMA) + "+" + getString(R.string.KARMASIGN) + AppUtils.getGiftValue("rose") + " X" + characterProfile.getRoses();
                            giftInfo.setText(text);
                        } else {
                            // An empty slot is handed to AppUtils.onGiftSlotEmpty together with
                            // the dialogue id and the user id.
                            AppUtils.onGiftSlotEmpty(dialogueId, characterProfile.getUserId(), this);
                        }
                    }
                    break;
                }

                case 2: {

                    if(characterProfile.getTeddies()>0) {
                        giftSlot2Highlight.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_highlight));
                        giftInfo.setVisibility(View.VISIBLE);
                        final String text = getString(R.string.KARMA) + "+" + getString(R.string.KARMASIGN) + AppUtils.getGiftValue("teddy") + " X" + characterProfile.getTeddies();
                        giftInfo.setText(text);
                    } else {
                        AppUtils.onGiftSlotEmpty(dialogueId, characterProfile.getUserId(), this);
                    }
                    break;
                }

                case 3: {

                    if(characterProfile.getHearts()>0) {
                        giftSlot3Highlight.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_highlight));
                        giftInfo.setVisibility(View.VISIBLE);
                        final String text = getString(R.string.KARMA) + "+" + getString(R.string.KARMASIGN) + AppUtils.getGiftValue("heart") + " X" + characterProfile.getHearts();
                        giftInfo.setText(text);
                    } else {
                        AppUtils.onGiftSlotEmpty(dialogueId, characterProfile.getUserId(), this);
                    }
                    break;
                }

                case 4: {

                    if(characterProfile.getDiamonds()>0) {
                        giftSlot4Highlight.setBackgroundDrawable(getResources().getDrawable(R.drawable.gift_highlight));
                        giftInfo.setVisibility(View.VISIBLE);
                        final String text = getString(R.string.KARMA) + "+" + getString(R.string.KARMASIGN) + AppUtils.getGiftValue("diamond") + " X" + characterProfile.getDiamonds();
                        giftInfo.setText(text);
                    } else {
                        AppUtils.onGiftSlotEmpty(dialogueId, characterProfile.getUserId(), this);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Sends the viewed user, dialogue, message id and message text to the "BanUser" cloud
     * function. BanUserCallback handles the answer.
     */
    final void banUser() {
        Map<String, Object> params = new HashMap<>();
        params.put("blockedId", userId);
        params.put("dialogueId", dialogueId);
        params.put("messageId", messageId);
        params.put("lastmessage", message);

        // The button is hidden before the request and the progress indicator is shown, so it
        // cannot be pressed again while the call is running.
        banUserButton.setVisibility(View.INVISIBLE);

        AppUtils.showProgress(this);
        ParseCloud.callFunctionInBackground("BanUser", params,
                new BanUserCallback(this));
    }


    final void sendComplaint(String msgId, boolean privateInbox) {
        // If the user, the dialogue id or msgId is missing, nothing is sent and no progress is
        // shown.
        boolean noNulls = user != null && dialogueId != null && msgId != null;

        if(noNulls) {
            AppUtils.showProgress(this);

            Map<String, Object> params = new HashMap<>();
            params.put("dialogueId", dialogueId);
            params.put("messageId", msgId);
            params.put("violatorId", userId);

            // The "private" parameter is added only for private-inbox complaints. Otherwise the
            // key is left out rather than set to false.
            if (privateInbox) {
                params.put("private", true);
            }
            ParseCloud.callFunctionInBackground("sendComplaint", params,
                    new ProfileComplaintCallback(this));

        }
    }

    /**
     * Runs after a complaint succeeds. It records the complaint and censors the viewed user's
     * matching messages locally, then decides whether to offer the ban button.
     */
    final void checkBanRights() {
        giftInfo.setVisibility(View.GONE);
        complaintText.setVisibility(View.VISIBLE);
        complaintButton.setVisibility(View.GONE);
        complained = true;
        chatDatabase.censorMessagesByText(userId, message);

        AppUtils.onComplaintSent(dialogueId, this);

        final boolean canUserBan;
        String currentUserId = user.getObjectId();
        List<Dialogue> dialogues = chatDatabase.getDialogues(dialogueId, currentUserId);

        // If the current user owns no copy of this dialogue, the copy stored under "topchats" is
        // tried next.
        if (dialogues.isEmpty()) {
            dialogues = chatDatabase.getDialogues(dialogueId, "topchats");
        }

        if(dialogues == null || dialogues.isEmpty()) {
            canUserBan = false;

        } else {
            //the current user may ban if the first dialogue belongs to him or he is an administrator
            boolean proceed = false;

            // Only the first matching dialogue is checked. For example, a founder id equal to the
            // current user's id allows banning even for non-admins.
            Dialogue dialogue = dialogues.get(0);
            if (dialogue.getFounderId().equals(currentUserId)) {
                proceed = true;
            }

            if (user.getBoolean("isAdmin")) {
                proceed = true;
            }
            canUserBan = proceed;
        }

        // Ban status is requested whether or not the user may ban, so an existing ban is shown in
        // both cases.
        loadBanStatus();

        if(canUserBan) {
            showBanButton();
        } else {

            // When local data does not grant ban rights, the server's "canIBan" answer goes to
            // BanCheckCallback instead.
            final Map<String, Object> params = new HashMap<>();
            params.put("dialogueId", dialogueId);
            ParseCloud.callFunctionInBackground("canIBan", params,
                    new BanCheckCallback(this));
        }
    }

    final void showBanButton() {

        // Bans are offered only in public context, so a private profile never shows the button
        // even when ban rights are granted.
        if(privateFlag == 0) {
            banUserButton.setVisibility(View.VISIBLE);
        }
    }

    private void loadBanStatus() {
        Map<String, Object> params = new HashMap<>();
        params.put("blockedId", userId);
        ParseCloud.callFunctionInBackground("getBan", params,
                new BanInfoCallback(this));
    }

    /**
     * Accepts a ParseObject or a HashMap. Any other value keeps the defaults: scope empty, end
     * time now, no admin name, and blocked set to true.
     */
    void showBanInfo(Object blockReason) {
        String banScope = "";
        Date endDate = new Date();
        String admin = "";
        boolean isBlocked = true;

        if(blockReason instanceof ParseObject) {
            ParseObject block = (ParseObject)blockReason;
            if(block.has("user")) {
                banScope = block.getString("user");
            }
            if(block.has("endsAt")) {
                endDate = block.getDate("endsAt");
            }
            if(block.has("adminName")) {
                admin = block.getString("adminName");
            }
        }

        // Only the map form can carry a "blocked" entry. A false value there skips the display
        // entirely.
        if(blockReason instanceof HashMap) {
            Map<String, Object> block = (HashMap<String, Object>)blockReason;
            if(block.containsKey("user")) {
                banScope = block.get("user").toString();
            }
            if(block.containsKey("endsAt")) {
                endDate = (Date)block.get("endsAt");
            }
            if(block.containsKey("adminName")) {
                admin = block.get("adminName").toString();
            }
            if(block.containsKey("blocked")) {
                isBlocked = (Boolean) block.get("blocked");
            }
        }

        if(isBlocked) {
            String banText = "";

            // For example, scope "all" gives BANNED_IN_ALL, and a scope equal to this dialogueId
            // gives BANNED_IN_CURRENT. An empty or other scope gives BANNED_IN_A_CHAT.
            if (banScope.equals("all")) {
                banText = " " + getString(R.string.BANNED_IN_ALL);
            } else if (banScope.equals(dialogueId)) {
                banText = " " + getString(R.string.BANNED_IN_CURRENT);
            } else {
                banText = " " + getString(R.string.BANNED_IN_A_CHAT);
            }

            final UserProfile banEnd = AppUtils.formatDate(endDate, this);

            // The end-time text is assembled from the date text, hours and minutes of the value
            // formatDate returns, in the form " <dateText>, <hours>:<minutes>".
            final String endTime = " " + banEnd.getDateText() + ", " + banEnd.getHours() + ":" + banEnd.getMinutes();
            banText += endTime;
            // The admin who set the ban is named only to admins, and only when a name was present.
            boolean isAdmin = user.getBoolean("isAdmin");
            if(!admin.isEmpty() && isAdmin) {
                banText += " (c) " +admin;
            }

            // The ban text takes the place of the gift info and complaint texts.
            giftInfo.setVisibility(View.GONE);
            complaintText.setVisibility(View.INVISIBLE);
            banInfo.setVisibility(View.VISIBLE);
            banInfo.setText(banText);
        }
    }

    /**
     * Block and unblock are kept mutually exclusive: each of these two methods shows one button
     * and hides the other.
     */
    final void showUnblockButton() {
        blockButton.setVisibility(View.GONE);
        unblockButton.setVisibility(View.VISIBLE);
    }

    final void showBlockButton() {
        blockButton.setVisibility(View.VISIBLE);
        unblockButton.setVisibility(View.GONE);
    }

    void showBlockDialog(final boolean switchButtons) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so only Block or Cancel closes it. Whether the buttons
        // switch is passed through to the confirm listener.
        builder.setMessage(getString(R.string.BLOCK_ARE_YOU_SURE)).setIcon(R.mipmap.logo).
                setTitle(getString(R.string.BLOCK)).setCancelable(false).
                setPositiveButton(getString(R.string.BLOCK), new BlockConfirmListener(this, switchButtons)).
                setNegativeButton(getString(R.string.CANCEL), new CancelDialogListener(this));

        builder.create().show();
    }

    void unblockPrivate(final boolean switchButtons) {
        Map<String, Object> params = new HashMap<>();
        params.put("blockedId", userId);
        // Whether the buttons switch travels to UnblockCallback, which handles the server's answer.
        ParseCloud.callFunctionInBackground("UnblockPrivate", params,
                new UnblockCallback(this, switchButtons));
    }

    final void postUiUpdate() {
        // Posts ProfileUiUpdater to the UI thread, so background code can call this to refresh the
        // views.
        this.runOnUiThread(new ProfileUiUpdater(this));
    }


    void setAvatar(final int avatarId) {

        try {
            // On a missing resource the exception is reported and the previous image stays in
            // place.
            Bitmap avatarBitmap = AppUtils.getAvatarBitmap(avatarId, getApplicationContext(), 1f);
            avatarView.setImageBitmap(avatarBitmap);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            AppUtils.reportException(e, this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile_view, menu);
        // The edit item's visibility follows ownProfile when the menu is built.
        if(ownProfile) {
            menu.findItem(R.id.edit).setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The edit item opens the same editor as tapping the profile info block.
            case R.id.edit: {
                openEditor();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Starts a new loader thread on every resume, including the first one after onCreate, so
        // profile data is fetched again each time the screen returns.
        startBackgroundLoad();
        super.onResume();
    }

    private void startBackgroundLoad() {
        Thread thread = new Thread(new ProfileDataLoader(this));
        thread.start();
    }

    @Override
    public void onBackPressed() {
        // The result returns the complaint flag, the viewed user's id and the message text to the
        // caller, which can use them to update its own view of the chat.
        final Intent intent = new Intent();
        intent.putExtra("complained", complained);
        intent.putExtra("userId", userId);
        intent.putExtra("msgtext", message);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

}
