/*
 * Robolectric tests that drive the chat screens against the Parse backend with several users in
 * one run. Users come from TestSupport.newUser and are switched by session token, either fully
 * through as, which also calls AppUtils.saveUser, or for the Parse SDK alone through
 * ParseUser.become. Chats are opened the way the chat list does it, and checks poll with waitFor
 * because sends, pushes and AsyncTasks finish off the test thread. onServer, the Messages rows
 * ordered by createdAt, is the reference for what was really sent.
 */
package me.selletra;

import static me.selletra.TestSupport.acceptPrivateChatRules;
import static me.selletra.TestSupport.type;
import static me.selletra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.parse.ParseCloud;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.selletra.activities.ConversationActivity;
import me.selletra.activities.CreateGroupActivity;
import me.selletra.activities.MainSliderActivity;
import me.selletra.activities.MediaView;
import me.selletra.activities.ProfileView;
import me.selletra.activities.UsersActivity;
import me.selletra.chats.DialogueListFragment;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;
import me.selletra.model.Attachment;
import me.selletra.model.CharacterProfile;
import me.selletra.model.Dialogue;
import me.selletra.settings.SettingsNotificationsActivity;

/** The conversation screen and groups. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    /** Session tokens. */
    private String anna;
    /**
     * Tests that declare a local ParseUser named ben shadow this field.
     */
    private String ben;

    /** Logs the user of this session token in. */
    private static void as(String sessionToken) throws Exception {
        // become returns the user of the token and saveUser makes it AppUtils.currentUser; tests
        // that call ParseUser.become directly skip this second step.
        AppUtils.saveUser(ParseUser.become(sessionToken));
    }

    /** The current user writes the receiver a first message: the server makes their chat; its id. */
    private static String firstMessage(String receiverId, String text) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("receiverId", receiverId);
        params.put("message", text);
        // Read from AppUtils.currentUser, so as must have run for the intended sender.
        params.put("senderId", AppUtils.currentUser.getObjectId());
        // Only the dialogue field of the returned object is used.
        return ParseCloud.<ParseObject>callFunction("createDialogue", params).getString("dialogue");
    }

    /** Anna writes Ben a first message: the server makes their chat; its id. Anna stays logged in. */
    private String chatOfAnnaAndBen(String text) throws Exception {
        anna = TestSupport.newUser("Anna").getSessionToken();
        ben = TestSupport.newUser("Ben").getSessionToken();
        // become here only reads the receiver's id; as(anna) then makes the sender current again
        // for firstMessage.
        String benId = ParseUser.become(ben).getObjectId();
        as(anna);
        return firstMessage(benId, text);
    }

    /** Ben's screen of that chat, its first message shown. */
    private ConversationActivity bensChat(String text) throws Exception {
        String dialogueId = chatOfAnnaAndBen(text);
        as(ben);
        final ConversationActivity chat = open(dialogueId);
        waitFor(() -> shown(chat).size() == 1);
        return chat;
    }

    static ParseObject message(String dialogueId, String senderId, String text) throws Exception {
        // Saved directly, not through the conversation screen, so no receiver field is set and the
        // app's send path is not involved.
        ParseObject message = new ParseObject("Messages");
        message.put("dialogue", dialogueId);
        message.put("senderId", senderId);
        message.put("message", text);
        message.save();
        return message;
    }

    private static List<ParseObject> onServer(String dialogueId) throws Exception {
        // Ascending createdAt makes index 0 the first message and index 1 the second.
        return ParseQuery.getQuery("Messages").whereEqualTo("dialogue", dialogueId).orderByAscending("createdAt").find();
    }

    private static Activity host() {
        // A bare activity, used only as a Context and to capture the next started activity.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The chat as the chat list stores and opens it, for the current user. */
    public static ConversationActivity open(String dialogueId) throws Exception {
        List<ParseObject> dialogues = new ArrayList<ParseObject>();
        dialogues.add(ParseQuery.getQuery("Dialogues").get(dialogueId));
        Activity host = host();
        ChatDatabase.getInstance(host).persistDialogues(null, dialogues, AppUtils.currentUser.getObjectId());
        AppUtils.openDialogue(dialogueId, host);
        // The conversation is built from the intent openDialogue started on the host.
        return Robolectric.buildActivity(ConversationActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    static List<String> shown(ConversationActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.messageList);
        List<String> texts = new ArrayList<String>();
        // Stops at an adapter that is still null, giving an empty list for waitFor to poll.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(((Attachment) list.getAdapter().getItem(i)).getText());
        }
        return texts;
    }

    private static View option(ConversationActivity chat, int id) {
        shadowOf(chat).clickMenuItem(R.id.action_options);
        // The view is looked up in the latest dialog, the options dialog the menu item just
        // opened.
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
    }

    /** Long-presses the row and picks the menu entry with this title. */
    private static void menu(ConversationActivity chat, int row, int title) {
        ListView list = (ListView) chat.findViewById(R.id.messageList);
        // Child views exist only for visible rows, so the adapter position is shifted by the first
        // visible one.
        list.getChildAt(row - list.getFirstVisiblePosition()).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            // Entries are matched on their text against the resource string, not by position.
            if (menu.getListView().getAdapter().getItem(i).toString().equals(chat.getString(title))) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        // Reached only when no entry has that title.
        throw new AssertionError("no entry " + chat.getString(title));
    }

    @Test
    public void opensAChatFromTheMessagesTabWithItsOwnMessagesInOrder() throws Exception {
        String dialogueId = chatOfAnnaAndBen("one");
        message(dialogueId, AppUtils.currentUser.getObjectId(), "two");
        String benId = ParseUser.become(ben).getObjectId();
        as(TestSupport.newUser("Carl").getSessionToken());
        // The receiver also gets a chat from another sender, so the tab holds a second row and the
        // opened chat must show only its own messages.
        firstMessage(benId, "Carl's chat");
        as(ben);
        AppUtils.currentPage = 1;
        MainSliderActivity main = Robolectric.buildActivity(MainSliderActivity.class).setup().get();
        final ListView tab = TestSupport.page(main, DialogueListFragment.class).getListView();
        // Polls until the tab has a row for this dialogue before tapping it.
        waitFor(() -> row(tab, dialogueId) >= 0);
        tab.performItemClick(null, row(tab, dialogueId), 0);
        final ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Waiting for the later message first, the exact list then checks order and that the other
        // chat's text is absent.
        waitFor(() -> shown(chat).contains("two"));
        assertEquals("[one, two]", shown(chat).toString());
    }

    /** The Messages tab's row of the dialogue; -1 while it has none. */
    private static int row(ListView tab, String dialogueId) {
        for (int i = 0; tab.getAdapter() != null && i < tab.getAdapter().getCount(); i++) {
            if (dialogueId.equals(((Dialogue) tab.getAdapter().getItem(i)).getDialogueId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void sendsTextsInANewChatOnceEachAndPushesThemToTheOtherParty() throws Exception {
        // Local variable shadowing the field, so ben here is a ParseUser, not a session token.
        ParseUser ben = TestSupport.newUser("Ben");
        // Ben's device
        String device = TestSupport.onThisDevice(ben);
        as(TestSupport.newUser("Anna").getSessionToken());
        // Accepted beforehand, so no rules dialog holds back the first text.
        acceptPrivateChatRules();
        Activity contacts = host();
        // Started from a bare activity; the screen has no dialogueId until the first send creates
        // the chat.
        AppUtils.startConversation(ben.getObjectId(), "Ben", contacts, false);
        final ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();

        // Whitespace only: the later check that only "hi" is shown proves it was not sent.
        type(chat, "  ");
        type(chat, "hi");
        waitFor(() -> chat.dialogueId != null && chat.findViewById(R.id.sendButton).isEnabled()
                && shown(chat).equals(Arrays.asList("hi")));
        // pushedTo returns what was pushed to the device as JSON text, so a substring check finds
        // the alert.
        waitFor(() -> TestSupport.pushedTo(device).contains("\"alert\":\"hi\""));
        Thread.sleep(1000); // sooner, it would be held back as flood
        type(chat, "again");
        waitFor(() -> onServer(chat.dialogueId).size() == 2 && shown(chat).equals(Arrays.asList("hi", "again")));
        // The second server row is addressed to the receiver by object id.
        assertEquals(ben.getObjectId(), onServer(chat.dialogueId).get(1).getString("receiver"));
        waitFor(() -> TestSupport.pushedTo(device).contains("\"alert\":\"again\""));
        JSONObject push = new JSONObject(TestSupport.pushedTo(device));
        // Title, alert and dialogueId are joined for one comparison: the sender's profile name, ":
        // again ", then the chat's id.
        assertEquals("Anna: again " + chat.dialogueId, push.getString("title") + ": "
                + push.getString("alert") + " " + push.getString("dialogueId"));
    }

    @Test
    public void withPrivatePushesSwitchedOffNoPushIsKeptForTheDevice() throws Exception {
        String dialogueId = chatOfAnnaAndBen("hi");
        // Ben's device
        final String device = TestSupport.onThisDevice(ParseUser.become(ben));
        // The current installation's path for TestSupport.master, read back to check the stored
        // switch.
        final String row = "installations/" + ParseInstallation.getCurrentInstallation().getObjectId();
        ActivityController<SettingsNotificationsActivity> screen =
                Robolectric.buildActivity(SettingsNotificationsActivity.class).setup();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) screen.get()
                .getSupportFragmentManager().findFragmentById(android.R.id.content);
        CheckBoxPreference privates = (CheckBoxPreference) settings.findPreference("notifications_private_enabled");
        // Both switches start on; only the private one is clicked.
        assertTrue(privates.isChecked());
        assertTrue(((CheckBoxPreference) settings.findPreference("notifications_group_enabled")).isChecked());
        privates.performClick();
        screen.pause();
        // Polls the installation until privatePushes reads false, after the screen has been
        // paused.
        waitFor(() -> !TestSupport.master("GET", row, null).getBoolean("privatePushes"));

        as(anna);
        acceptPrivateChatRules();
        // The sender types on a freshly opened screen of the same dialogue.
        type(open(dialogueId), "psst");
        waitFor(() -> onServer(dialogueId).size() == 2);
        // A 2000 ms window: the poll stops as soon as anything is pushed, or when the time is up.
        final long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end || !TestSupport.pushedTo(device).isEmpty());
        // An empty string means nothing reached the device within that window.
        assertEquals("", TestSupport.pushedTo(device));

        // switched on again, as the next login on this device finds it
        screen = Robolectric.buildActivity(SettingsNotificationsActivity.class).setup();
        ((PreferenceFragmentCompat) screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content))
                .findPreference("notifications_private_enabled").performClick();
        screen.pause();
        // Waits until the backend stores the switch as on again.
        waitFor(() -> TestSupport.master("GET", row, null).getBoolean("privatePushes"));
    }

    @Test
    public void theChatRulesComeBeforeTheFirstMessageOnly() throws Exception {
        final ConversationActivity chat = bensChat("hello Ben");
        type(chat, "hello Anna");
        // Typing the first reply raises the private chat rules dialog instead of sending.
        AlertDialog rules = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(chat.getString(R.string.conv_rules_private), shadowOf(rules).getMessage().toString());
        rules.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work posted by the click before the server is checked.
        ShadowLooper.idleMainLooper();
        // Still one row: accepting the rules did not send the held text.
        assertEquals(1, onServer(chat.dialogueId).size());

        // Clears the recorded dialog, so the null check below only sees a new one.
        ShadowAlertDialog.reset();
        type(chat, "hello Anna");
        waitFor(() -> onServer(chat.dialogueId).size() == 2);
        // No dialog the second time, and the message went out.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aMessageTheOtherPartyPublishesArrives() throws Exception {
        final ConversationActivity chat = bensChat("hello Ben");
        // Anna's device: her message saved and published on the chat's channel
        ParseUser.become(anna);
        AppUtils.publishMessage(message(chat.dialogueId, ParseUser.getCurrentUser().getObjectId(), "are you there?"));
        // The receiving screen is never touched; the exact list shows the published row arrived
        // once and after the first.
        waitFor(() -> shown(chat).equals(Arrays.asList("hello Ben", "are you there?")));
    }

    @Test
    public void afterABlockTheBlockedUsersMessageDoesNotReachTheBlocker() throws Exception {
        final ConversationActivity bens = bensChat("hello Ben");
        option(bens, R.id.optionChat).performClick();
        final ProfileView profile = Robolectric.buildActivity(ProfileView.class,
                shadowOf(bens).getNextStartedActivity()).setup().get();
        // Waits for the profile name, so block acts on a loaded profile.
        waitFor(() -> "Anna".equals(TestSupport.text(profile, R.id.profilename)));
        profile.findViewById(R.id.block).performClick();
        // Confirms the block dialog; the unblock button showing marks it done.
        TestSupport.confirm();
        waitFor(() -> TestSupport.shown(profile, R.id.unblock));

        as(anna);
        acceptPrivateChatRules();
        final ConversationActivity annas = open(bens.dialogueId);
        type(annas, "still there?");
        // Stops when the sender's screen drops the text or the server gains a row, whichever comes
        // first.
        waitFor(() -> !shown(annas).contains("still there?") || onServer(bens.dialogueId).size() == 2);
        // The server kept only the first message and the blocker's screen is unchanged.
        assertEquals(1, onServer(bens.dialogueId).size());
        assertEquals(Arrays.asList("hello Ben"), shown(bens));
    }

    @Test
    public void aSentPhotoShowsFullScreen() throws Exception {
        final String dialogueId = chatOfAnnaAndBen("a photo follows");
        acceptPrivateChatRules();
        ConversationActivity annas = open(dialogueId);
        option(annas, R.id.optionPhoto).performClick();
        // The photo entry asks for content with ACTION_GET_CONTENT, answered below through
        // receiveResult.
        Intent pick = shadowOf(annas).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 PNG, encoded at quality 100, served for the content uri below.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media/photo/1");
        shadowOf(annas.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(annas).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        waitFor(() -> onServer(dialogueId).size() == 2);
        // The second server row carries the photo as a ParseFile.
        assertNotNull(onServer(dialogueId).get(1).getParseFile("photo"));

        as(ben);
        final ConversationActivity bens = open(dialogueId);
        // Row 1 is the photo, after the first text.
        waitFor(() -> shown(bens).size() == 2);
        ((ListView) bens.findViewById(R.id.messageList)).performItemClick(null, 1, 1);
        final MediaView media = Robolectric.buildActivity(MediaView.class,
                shadowOf(bens).getNextStartedActivity()).setup().get();
        final ImageView picture = (ImageView) media.findViewById(R.id.photo);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        // Width 40 shows the full-screen view holds the picture at its sent width.
        assertEquals(40, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void copiesAndTranslatesAMessage() throws Exception {
        final ConversationActivity chat = bensChat("guten Tag");
        menu(chat, 0, R.string.copy_message_text);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("guten Tag", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        menu(chat, 0, R.string.TRANSLATE);
        // The translation is appended to the row's text after a "\n-\n" line, with the language
        // code in brackets, e.g. "(xx) " before the translated text; here that text equals the
        // original.
        waitFor(() -> shown(chat).get(0).equals("guten Tag\n-\n(" + AppUtils.getLanguageCode() + ") guten Tag"));
    }

    @Test
    public void aComplaintAboutAMessageReachesTheServer() throws Exception {
        final ConversationActivity chat = bensChat("nasty words");
        menu(chat, 0, R.string.COMPLAIN);
        // masked once the server has taken the complaint
        waitFor(() -> shown(chat).equals(Arrays.asList("*****")));
    }

    @Test
    public void chatOptionsOpenTheOtherPartysProfileAndReportTheChat() throws Exception {
        final ConversationActivity chat = bensChat("hi");
        // The first server row's senderId is the other party's id.
        String annaId = onServer(chat.dialogueId).get(0).getString("senderId");
        ParseUser.become(anna);
        // Saved and published as the other party, so it becomes that party's newest message in the
        // chat.
        ParseObject newest = message(chat.dialogueId, annaId, "there");
        AppUtils.publishMessage(newest);
        waitFor(() -> shown(chat).size() == 2);
        // Back to the screen's owner before opening the options.
        ParseUser.become(ben);
        View profile = option(chat, R.id.optionChat);
        // A two-person chat hides the invite entry.
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.optionInvite).getVisibility());
        profile.performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(annaId, opened.getStringExtra("userId"));
        // her newest message is the one a complaint from the profile is about
        assertEquals(newest.getObjectId(), opened.getStringExtra("last_message"));

        option(chat, R.id.optionReport).performClick();
        // Waits for the alert text ReportSentCallback shows when the report call succeeds.
        TestSupport.waitForDialog(chat.getString(R.string.conv_report_sent));
    }

    /*
     * groups
     */

    /** Anna's new group with these users, her contacts, as she creates it; the opened chat's intent. */
    private Intent groupOfAnna(String name, ParseUser... contacts) throws Exception {
        // Requires anna to hold a session token already.
        as(anna);
        for (ParseUser contact : contacts) {
            CharacterProfile profile = new CharacterProfile();
            profile.setUserId(contact.getObjectId());
            profile.setName(contact.getString("profileName"));
            // Each contact is saved as a local profile of the creator, so the member list can
            // offer it.
            ChatDatabase.getInstance(host()).saveProfile(profile, AppUtils.currentUser.getObjectId());
        }
        final CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.groupName)).setText(name);
        ListView members = (ListView) create.findViewById(R.id.groupMembers);
        // Clicks every row, selecting all listed contacts.
        for (int i = 0; i < members.getCount(); i++) {
            members.performItemClick(null, i, i);
        }
        ((CheckBox) create.findViewById(R.id.acceptGroupRules)).setChecked(true);
        create.findViewById(R.id.createGroup).performClick();
        // Creating finishes this screen; the group chat is its next started activity.
        waitFor(() -> create.isFinishing());
        return shadowOf(create).getNextStartedActivity();
    }

    /** The group chat's info over its messages, as its options show it. */
    private static PreferenceFragmentCompat groupInfo(ConversationActivity chat) {
        option(chat, R.id.optionChat).performClick();
        // Lets the fragment transaction of the click run before the fragment is looked up.
        ShadowLooper.idleMainLooper();
        return (PreferenceFragmentCompat) chat.getSupportFragmentManager().findFragmentById(R.id.groupInfo);
    }

    /** Clicks the preference's row (the last of that title: a category above it may share it). */
    @Test
    public void createsAGroupWithItsCreatorAsAdminAndOpensIt() throws Exception {
        ParseUser ben = TestSupport.newUser("Ben");
        ParseUser carl = TestSupport.newUser("Carl");
        // Set before groupOfAnna, which logs in with it.
        anna = TestSupport.newUser("Anna").getSessionToken();
        Intent opened = groupOfAnna("Friends", ben, carl);

        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Friends", opened.getStringExtra("chatname"));
        ParseObject group = ParseQuery.getQuery("Dialogues").get(opened.getStringExtra("dialogueId"));
        String annaId = AppUtils.currentUser.getObjectId();
        // The creator is the only admin.
        assertEquals(Arrays.asList(annaId), group.getList("groupAdmins"));
        // Members list the creator first, then the contacts in the order they were passed.
        assertEquals(Arrays.asList(annaId, ben.getObjectId(), carl.getObjectId()), group.getList("members"));
    }

    @Test
    public void theCreateButtonWaitsForTheGroupRulesAndANameDefaults() throws Exception {
        anna = TestSupport.newUser("Anna").getSessionToken();
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        CheckBox rules = (CheckBox) create.findViewById(R.id.acceptGroupRules);
        View button = create.findViewById(R.id.createGroup);
        // Disabled until the rules box is ticked, and disabled again when it is cleared.
        assertFalse(button.isEnabled());
        rules.setChecked(true);
        assertTrue(button.isEnabled());
        rules.setChecked(false);
        assertFalse(button.isEnabled());

        // An empty name and no contacts; the chat opens with MY_GROUP_CHAT_NAME as its name.
        Intent opened = groupOfAnna("");
        assertEquals(create.getString(R.string.MY_GROUP_CHAT_NAME), opened.getStringExtra("chatname"));
    }

    @Test
    public void aGroupsInvitationAndMembersWhoOpenTheirProfiles() throws Exception {
        ParseUser ben = TestSupport.newUser("Ben");
        String benSession = ben.getSessionToken();
        anna = TestSupport.newUser("Anna").getSessionToken();
        String groupId = groupOfAnna("Club", ben).getStringExtra("dialogueId");
        as(benSession);
        // A group message from the contact, so the chat has one row to wait for.
        message(groupId, ben.getObjectId(), "hi all");

        as(anna);
        final ConversationActivity chat = open(groupId);
        waitFor(() -> shown(chat).size() == 1);
        // The invite shares text containing the group id after a fixed prefix.
        option(chat, R.id.optionInvite).performClick();
        assertTrue(shadowOf(chat).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getStringExtra(Intent.EXTRA_TEXT).contains("Go gr" + groupId));
        // The members entry starts UsersActivity, built below only after the logout.
        groupInfo(chat).findPreference("group_users").performClick();
        // no user cached: the list waits for the login with the stored credentials
        TestSupport.prefs().edit().putString("username", ParseUser.become(anna).getUsername())
                .putString("password", "secret77").commit();
        // Logged out on both levels, the Parse SDK and AppUtils, before the users screen is built.
        ParseUser.logOut();
        AppUtils.saveUser(null);
        final UsersActivity users = Robolectric.buildActivity(UsersActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) users.findViewById(android.R.id.list);
        // Waits until the last row carries a senderId before counting rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2
                && ((Attachment) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getSenderId() != null);
        // Two rows: row 0 shares the group link and row 1 opens the other member's profile.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(ben.getObjectId(), shadowOf(users).getNextStartedActivity().getStringExtra("userId"));
        list.performItemClick(null, 0, 0);
        Intent share = shadowOf(users).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text holds a link path ending in the group id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/g/" + groupId));
    }

    @Test
    public void exitingAGroupTakesTheUserOffItAndTheChatList() throws Exception {
        anna = TestSupport.newUser("Anna").getSessionToken();
        // A group with no other members.
        final String groupId = groupOfAnna("Short-lived").getStringExtra("dialogueId");
        final String annaId = AppUtils.currentUser.getObjectId();
        groupInfo(open(groupId)).findPreference("exit_group").performClick();
        TestSupport.confirm();
        // Polls until the local store has no dialogue of that id for the user.
        waitFor(() -> ChatDatabase.getInstance(host()).getDialogues(groupId, annaId).isEmpty());
        // The server's member list no longer has the user.
        assertFalse(ParseQuery.getQuery("Dialogues").get(groupId).getList("members").contains(annaId));
    }
}
