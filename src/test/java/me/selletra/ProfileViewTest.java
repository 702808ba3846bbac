/*
 * Drives ProfileView under Robolectric against the running Parse server. Each test signs up two
 * users with users() and opens Vera's profile with open(), passing the extras a private chat or a
 * group's member list would pass. It then clicks the profile's buttons and checks both the screen
 * and the server, using master-key REST calls, cloud functions and row queries. Parse's current
 * user is switched between Vera and the viewer through session tokens. After each switch the user
 * is saved again to AppUtils, because the screens act for that saved user.
 */
package me.selletra;

import static me.selletra.TestSupport.master;
import static me.selletra.TestSupport.shown;
import static me.selletra.TestSupport.text;
import static me.selletra.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import me.selletra.activities.ConversationActivity;
import me.selletra.activities.ProfileView;
import me.selletra.activities.WebViewActivity;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;
import me.selletra.model.ScoredLabel;

/**
 * Another user's profile (ProfileView): its details, blocking and muting, complaints, bans and the
 * karma tutorial.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileViewTest {

    /**
     * A Parse Date in JSON, used as a VIP expiry and as a ban's end; the tests expect both to
     * count as still running.
     */
    static final String LATER = "{\"__type\":\"Date\",\"iso\":\"2099-01-01T00:00:00.000Z\"}";

    /**
     * Vera, whose profile is shown, is other and the viewer is me; users() sets both afresh, since
     * JUnit makes a new instance for each test method.
     */
    private ParseUser other;
    private ParseUser me;
    /** Session tokens. */
    private String vera;
    /**
     * The muting test reads mine again after the login screen has replaced the viewer's session.
     */
    private String mine;

    /** Another user with a stored profile, and the logged-in user looking at it. */
    private void users(String myName) throws Exception {
        // newUser leaves Vera as Parse's current user, so her token must be read before the
        // viewer's signup replaces her.
        other = TestSupport.newUser("Vera");
        vera = other.getSessionToken();
        // These fields are written with the master key; the first test reads them back as "31",
        // the female sign and the rating 1500 shown with a grouping comma.
        master("PUT", "users/" + other.getObjectId(), "{\"age\":31,\"female\":true,\"rating\":1500}");
        // Signing up the viewer makes them Parse's current user, and saveUser hands the same
        // object to AppUtils.
        me = TestSupport.newUser(myName);
        mine = me.getSessionToken();
        AppUtils.saveUser(me);
    }

    /**
     * Opened as a private chat opens it (OpenProfileRunnable: the last message's id) or, for a
     * group, as its members list does (UsersActivity: the message's id and text).
     */
    private ProfileView open(int privateFlag, String dialogueId, String messageId) throws Exception {
        // userId names the profile to load; dialogueId may be null when no chat is involved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileView.class)
                .putExtra("userId", other.getObjectId()).putExtra("private", privateFlag)
                .putExtra("dialogueId", dialogueId);
        // Flag 1 is the private path and carries only the message id; any other value takes the
        // group path, which also passes a message text.
        if (privateFlag == 1) {
            intent.putExtra("last_message", messageId);
        } else {
            intent.putExtra("messageId", messageId).putExtra("message", "rude words");
        }
        // setup() runs the activity through create, start and resume, so its views exist before
        // the wait.
        final ProfileView view = Robolectric.buildActivity(ProfileView.class, intent).setup().get();
        // The profile arrives asynchronously, and the name turning to Vera shows that the server's
        // answer has been applied, so the assertions don't read default views.
        waitFor(() -> "Vera".equals(text(view, R.id.profilename)));
        return view;
    }

    /**
     * Calls a cloud function with one parameter and returns a single key of its result map;
     * callFunction blocks and throws if the function fails.
     */
    private static Object cloud(String function, String param, String value, String key) throws Exception {
        Map<String, Object> result = ParseCloud.callFunction(function, Collections.singletonMap(param, value));
        return result.get(key);
    }

    private boolean blockedOnServer() throws Exception {
        // Runs as whichever user is current, so it answers whether the viewer has blocked Vera.
        return (Boolean) cloud("getBlock", "blockedId", other.getObjectId(), "blocked");
    }

    @Test
    public void showsAStoredUsersNameAgeKarmaAndMarkAndOpensTheKarmaTutorial() throws Exception {
        users("Me");
        // VIP with an expiry still to come should make the avatar highlight visible.
        master("PUT", "users/" + other.getObjectId(), "{\"isVIP\":true,\"vipExpDate\":" + LATER + "}");
        ProfileView view = open(1, null, null);

        assertTrue(shown(view, R.id.avatarHighlight));
        assertEquals("31", text(view, R.id.agevalue));
        assertEquals(view.getString(R.string.FEMALE) + " ♀", text(view, R.id.sexvalue));
        // The karma text is the stored rating 1500, grouped as 1,500 after a currency sign.
        assertEquals("\u20AD1,500", text(view, R.id.karmavalue));

        // A tap on the karma row opens the web view on the tutorial's karma section.
        view.findViewById(R.id.karmaLayout).performClick();
        Intent started = shadowOf(view).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("link").endsWith("/tutorial.htm#karma"));
    }

    @Test
    public void blockThenUnblockFlipsTheStateOnTheServerAndOnScreen() throws Exception {
        users("Me");
        final ProfileView view = open(1, null, null);

        // Blocking asks first, and confirm() presses OK and runs the main looper so the request is
        // sent.
        view.findViewById(R.id.block).performClick();
        TestSupport.confirm();
        // The server call finishes later, so the test waits for the button swap instead of
        // checking at once.
        waitFor(() -> shown(view, R.id.unblock));
        assertFalse(shown(view, R.id.block));
        assertTrue(blockedOnServer());

        // Unblocking has no confirmation step.
        view.findViewById(R.id.unblock).performClick();
        waitFor(() -> shown(view, R.id.block));
        assertFalse(blockedOnServer());
        // Unblocking must also clear the local block record, not only the server's.
        assertEquals(null, ChatDatabase.getInstance(view).getBlock(me.getObjectId(), other.getObjectId()));
    }

    /** Vera writes the text in the dialogue; its message id. */
    private String veraSays(String dialogueId, String text) throws Exception {
        // become() with Vera's token makes her the author of the stored message.
        ParseUser.become(vera);
        String id = ConversationTest.message(dialogueId, other.getObjectId(), text).getObjectId();
        // The viewer is made current and saved to AppUtils again before the id is returned, so
        // callers continue as the viewer.
        AppUtils.saveUser(ParseUser.become(mine));
        return id;
    }

    /**
     * Vera types the text in the chat's screen; the app saves it and has it pushed. She stays
     * logged in, since the push goes out in her name once the save is done.
     */
    private void veraTypes(String dialogueId, String text) throws Exception {
        // Vera is saved to AppUtils as well, because the conversation screen sends as AppUtils's
        // user.
        AppUtils.saveUser(ParseUser.become(vera));
        TestSupport.type(ConversationTest.open(dialogueId), text);
        // The wait needs exactly one matching row; typing the same text twice in one dialogue
        // would make two and time out.
        waitFor(() -> TestSupport.rows("Messages", new JSONObject().put("dialogue", dialogueId)
                .put("message", text).toString()).length() == 1);
    }

    /** The group's chat, opened again, shows these texts once the server's have come in. */
    private static void chatShows(String groupId, String... texts) throws Exception {
        // A fresh chat screen is built on each call, so it reflects what the server holds now.
        final ConversationActivity chat = ConversationTest.open(groupId);
        // The match covers order and count, and fails after waitFor's 20 seconds if the list never
        // matches.
        waitFor(() -> ConversationTest.shown(chat).equals(Arrays.asList(texts)));
    }

    @Test
    public void mutingInAGroupMasksAndSilencesTheMembersMessagesAcrossVisitsUntilUnmuted() throws Exception {
        users("Me");
        // The viewer logs in through the login screen, which registers this device's installation
        // for pushes and returns its token.
        String device = TestSupport.onThisDevice(me);
        // That login replaced the session, so mine is taken from the new current user for the
        // later become() calls.
        mine = ParseUser.getCurrentUser().getSessionToken();
        Context app = RuntimeEnvironment.getApplication();
        ChatDatabase.getInstance(app).saveParams(new ScoredLabel(other.getObjectId()), "eula_global", app);
        // The viewer creates the group, with Vera listed as its member, through the cloud
        // function; the returned object's id is the dialogue id.
        Map<String, Object> group = new HashMap<String, Object>();
        group.put("name", "Club");
        group.put("members", Arrays.asList(other.getObjectId()));
        String groupId = ParseCloud.<ParseObject>callFunction("createGroupChat", group).getObjectId();
        // Vera's first message comes before the mute, and its id is what the member list passes to
        // the profile.
        String messageId = veraSays(groupId, "hello");
        // Before the mute the message is shown as written.
        chatShows(groupId, "hello");
        final ProfileView first = open(0, groupId, messageId);
        // Muting in a group needs no confirmation, and the local block record appearing marks that
        // it is done.
        first.findViewById(R.id.group_block).performClick();
        waitFor(() -> ChatDatabase.getInstance(first).getBlock(me.getObjectId(), other.getObjectId()) != null);
        assertTrue(shown(first, R.id.group_unblock));
        assertTrue(blockedOnServer());
        // Vera writes while muted, and veraTypes leaves her logged in.
        veraTypes(groupId, "again");
        // The wait is bounded at about two seconds and ends early if anything is pushed; the next
        // line then requires that nothing was.
        final long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end || !TestSupport.pushedTo(device).isEmpty());
        assertEquals("", TestSupport.pushedTo(device));
        // Back to the viewer, since veraTypes left Vera current.
        AppUtils.saveUser(ParseUser.become(mine));
        // While muted, both Vera's messages, the earlier one included, are masked.
        chatShows(groupId, "*****", "*****");

        // a later visit finds the user muted (ProfileBlockCheckRunnable)
        final ProfileView second = open(0, groupId, messageId);
        // A new visit must find the mute state on its own and show group_unblock.
        waitFor(() -> shown(second, R.id.group_unblock));
        assertFalse(shown(second, R.id.group_block));
        second.findViewById(R.id.group_unblock).performClick();
        waitFor(() -> shown(second, R.id.group_block));
        // The lambda queries the server on each poll, because unmuting is written asynchronously.
        waitFor(() -> !blockedOnServer());
        assertFalse(ChatDatabase.getInstance(second).isSilent(other.getObjectId(), me.getObjectId()));
        veraTypes(groupId, "back");
        // After unmuting, Vera's next message is pushed to the viewer's device with its text as
        // the alert.
        waitFor(() -> TestSupport.pushedTo(device).contains("\"alert\":\"back\""));
        AppUtils.saveUser(ParseUser.become(mine));
        // The masks are lifted from every message, including the one written while muted.
        chatShows(groupId, "hello", "again", "back");

        // Vera's private message reaches the user again
        AppUtils.saveUser(ParseUser.become(vera));
        // Vera is current here, so the private chat rules are marked as accepted for her.
        TestSupport.acceptPrivateChatRules();
        // startConversation needs an activity to start from; a bare one serves, and its started
        // intent is then built into the conversation.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.startConversation(me.getObjectId(), "Me", host, false);
        TestSupport.type(Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get(), "psst");
        // The private message is pushed to the viewer's device.
        waitFor(() -> TestSupport.pushedTo(device).contains("\"alert\":\"psst\""));
    }

    @Test
    public void aPrivateComplaintIsSavedAndTheBanStatusShown() throws Exception {
        users("Me");
        // A running ban on Vera in all chats, saved with a moderator's name.
        master("POST", "classes/Bans", "{\"userId\":\"" + other.getObjectId() + "\",\"chat\":\"all\","
                + "\"adminName\":\"Mod\",\"endsAt\":" + LATER + "}");
        // The message id includes the viewer's id, so each run's complaint row can be found on its
        // own.
        final ProfileView view = open(1, "private1", "msg-" + me.getObjectId());

        // The private complaint sends at once and then shows Vera's ban status.
        view.findViewById(R.id.complaintPrivate).performClick();
        waitFor(() -> shown(view, R.id.baninfo));
        // A viewer who is not a moderator sees the ban's scope but not the name of the moderator
        // who set it.
        assertTrue(text(view, R.id.baninfo).startsWith(" " + view.getString(R.string.BANNED_IN_ALL)));
        assertFalse(text(view, R.id.baninfo).contains("Mod"));

        // The complaint row records the viewer as reporter, Vera as violator and the private flag.
        JSONObject complaint = TestSupport.rows("Complaints", "{\"messageId\":\"msg-" + me.getObjectId() + "\"}")
                .getJSONObject(0);
        assertEquals(me.getObjectId(), complaint.getString("reporter"));
        assertEquals(other.getObjectId(), complaint.getString("violatorId"));
        assertTrue(complaint.getBoolean("private"));
    }

    @Test
    public void aMemberGetsNoBanOptionAndAModeratorsBanIsSaved() throws Exception {
        users("Member");
        // A plain member opens the profile by way of a group message.
        final ProfileView memberView = open(0, "room1", "m1");
        memberView.findViewById(R.id.complaint).performClick();
        waitFor(() -> shown(memberView, R.id.complainttext));
        // The complaint form opens for a member, but the ban button stays hidden.
        assertFalse(shown(memberView, R.id.pv_banuser));

        ParseUser moderator = TestSupport.newUser("Mod");
        // isAdmin is server-only, so it is set with the master key and fetch() brings it into the
        // local user before AppUtils receives it.
        master("PUT", "users/" + moderator.getObjectId(), "{\"isAdmin\":true}");
        moderator.fetch();
        AppUtils.saveUser(moderator);
        // A different message id keeps this complaint apart from the member's.
        final ProfileView view = open(0, "room1", "m2");
        view.findViewById(R.id.complaint).performClick();
        waitFor(() -> shown(view, R.id.pv_banuser));
        view.findViewById(R.id.pv_banuser).performClick();
        waitFor(() -> shown(view, R.id.baninfo));
        // The moderator's own view of the ban ends with their profile name.
        assertTrue(text(view, R.id.baninfo).endsWith(" (c) Mod"));

        JSONObject ban = TestSupport.rows("Bans", "{\"userId\":\"" + other.getObjectId() + "\"}").getJSONObject(0);
        // A ban made from a group profile applies to all chats.
        assertEquals("all", ban.getString("chat"));
    }
}
