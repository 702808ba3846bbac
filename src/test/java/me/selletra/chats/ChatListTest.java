/*
 * Robolectric tests of the chat list page (DialogueListFragment) of the main slider screen, run
 * against a Parse server. Each test signs up a fresh user, stores chats with chat(), opens the
 * screen with open() and waits with TestSupport.waitFor until the rows, which load asynchronously
 * and are read back by shown(), match. pick() drives the long-press menu, and onServer() and
 * ChatDatabase check what a menu action left on the server and in the local store. unreadMark()
 * renders a row to read its unread icon. The last test drives ChatDatabase's cleanup and trim
 * tasks directly, without any screen.
 */
package me.selletra.chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.selletra.R;
import me.selletra.TestSupport;
import me.selletra.activities.MainSliderActivity;
import me.selletra.adapters.ConversationAdapter;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;
import me.selletra.model.Attachment;
import me.selletra.model.Dialogue;

@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ParseUser user;
    private DialogueListFragment list;

    @Before
    public void signUp() throws Exception {
        user = TestSupport.newUser("Ann");
        AppUtils.saveUser(user);
        // currentPage is a static field, so it is set again before every test rather than carried
        // over from the previous one.
        AppUtils.currentPage = 1;
    }

    /** A chat of the user with Bea on the server, last active age ms ago. */
    private ParseObject chat(String lastMessage, String lastSenderId, long age, boolean group)
            throws Exception {
        ParseObject dialogue = new ParseObject("Dialogues");
        // private is the opposite of group; in the first test the groups filter shows only the
        // chat made with group true.
        dialogue.put("private", !group);
        dialogue.put("public", false);
        dialogue.put("founderId", user.getObjectId());
        dialogue.put("foundername", "Ann");
        dialogue.put("guestId", "bea");
        dialogue.put("guestname", group ? "Club" : "Bea");
        dialogue.put("members", Arrays.asList(user.getObjectId(), "bea"));
        dialogue.put("lastmessage", lastMessage);
        // The last sender decides the unread mark: a chat whose last sender is bea shows it, and
        // one last written by the user does not (first test).
        dialogue.put("lastSenderId", lastSenderId);
        // A smaller age is a newer chat and the list orders by this time, so ages of 30000, 60000
        // and 90000 ms give the rows newer, older, in the club.
        dialogue.put("updatedAtByClient", new Date(System.currentTimeMillis() - age));
        dialogue.save();
        return dialogue;
    }

    /**
     * Kept after open() so that a test can pause and resume the same activity.
     */
    private ActivityController<MainSliderActivity> screen;

    private void open() {
        // setup() runs create, start and resume, so the fragment and its list exist when page()
        // looks them up; the rows come later, which is why the tests wait.
        screen = Robolectric.buildActivity(MainSliderActivity.class, new Intent(app, MainSliderActivity.class)).setup();
        list = TestSupport.page(screen.get(), DialogueListFragment.class);
    }

    /** The last messages of the rows shown. */
    private List<String> shown() {
        List<String> shown = new ArrayList<String>();
        ListAdapter adapter = list.getListView().getAdapter();
        // Until the list has an adapter of this type nothing counts as shown, so waitFor
        // conditions built on shown() stay false instead of throwing.
        if (adapter instanceof ConversationAdapter) {
            for (Object item : ((ConversationAdapter) adapter).getItems()) {
                shown.add(((Dialogue) item).getLastMessage());
            }
        }
        return shown;
    }

    /** Long-presses the row showing lastMessage and picks the entry of the chat menu. */
    private void pick(String lastMessage, int entry) {
        ListView view = list.getListView();
        // getChildAt counts only the rows on screen, so the item's index is shifted by the first
        // visible position: item 5 with item 3 at the top is child 2.
        view.showContextMenuForChild(view.getChildAt(shown().indexOf(lastMessage)
                - view.getFirstVisiblePosition()));
        // The long press opens the chat menu as the latest dialog; its entries are matched by
        // their text against the string resource.
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItemAtPosition(i).toString().equals(app.getString(entry))) {
                // There is no break, so every entry with that text is clicked.
                menu.performItemClick(null, i, i);
            }
        }
    }

    private List<String> onServer() throws Exception {
        List<String> ids = new ArrayList<String>();
        Map<String, Object> params = new HashMap<String, Object>();
        // A laterThen of the epoch puts no time limit on the chats, so the result is every chat
        // the current user still has on the server.
        params.put("laterThen", new Date(0));
        for (Object dialogue : (List) ParseCloud.callFunction("getMyChats", params)) {
            ids.add(((ParseObject) dialogue).getObjectId());
        }
        return ids;
    }

    private int unreadMark(int row) {
        // A fresh row view is built with no view to reuse, so any row can be checked, on screen or
        // not, from the adapter's current data.
        View view = list.getListView().getAdapter().getView(row, null, list.getListView());
        return view.findViewById(R.id.unreadMessagesIcon).getVisibility();
    }

    @Test
    public void showsMyChatsNewestFirstWithTheUnreadOneMarkedUntilMarkedRead() throws Exception {
        chat("older", user.getObjectId(), 60000, false);
        chat("newer", "bea", 30000, false);
        chat("in the club", "bea", 90000, true);
        open();
        TestSupport.waitFor(() -> shown().contains("in the club"));
        assertEquals(Arrays.asList("newer", "older", "in the club"), shown().subList(0, 3));
        // Rows 0 and 2 were last written by bea and row 1 by the user.
        assertEquals(View.VISIBLE, unreadMark(0));
        assertEquals(View.INVISIBLE, unreadMark(1));
        assertEquals(View.VISIBLE, unreadMark(2));

        // Waiting for newer to go makes sure the groups-only list has replaced the full one before
        // its first row is read.
        list.getView().findViewById(R.id.select_groups).performClick();
        TestSupport.waitFor(() -> !shown().contains("newer"));
        assertEquals("in the club", shown().get(0));

        View privates = list.getView().findViewById(R.id.select_privates);
        // The click filters to private chats; the long click asks to mark them read, and confirm()
        // accepts that dialog.
        privates.performClick();
        privates.performLongClick();
        TestSupport.confirm();
        // Both conditions are needed: newer being shown proves the privates list is up, and its
        // missing mark proves the read state was applied.
        TestSupport.waitFor(() -> shown().contains("newer") && unreadMark(0) == View.INVISIBLE);
        list.getView().findViewById(R.id.select_all).performClick();
        TestSupport.waitFor(() -> shown().contains("in the club"));
        // The group chat keeps its mark, because marking read touched only the private chats.
        assertEquals(View.VISIBLE, unreadMark(shown().indexOf("in the club")));
    }

    @Test
    public void aHiddenChatStaysOffTheListWhenItReloads() throws Exception {
        chat("hide me", "bea", 30000, false);
        chat("keep me", "bea", 60000, false);
        open();
        TestSupport.waitFor(() -> shown().contains("keep me"));
        pick("hide me", R.string.HIDE_CHAT);
        TestSupport.waitFor(() -> !shown().contains("hide me"));

        // back on the list after another screen: it listens for updates once
        screen.pause().resume();
        Intent update = new Intent("me.selletra.DIAL_UPDATE");
        // Counting the receivers for the update action catches a receiver that is registered again
        // on each resume without being removed first.
        assertEquals(1, shadowOf((Application) app).getReceiversForIntent(update).size());
        // With age 0 the new chat is the newest, so it must come first; hide me (30000) would sit
        // between it and keep me (60000) if the reload brought it back.
        chat("new one", "bea", 0, false);
        app.sendBroadcast(update);
        TestSupport.waitFor(() -> shown().contains("new one"));
        assertEquals(Arrays.asList("new one", "keep me"), shown().subList(0, 2));
    }

    @Test
    public void leavingAPrivateChatTakesItOffTheServerAndTheStore() throws Exception {
        ParseObject leave = chat("leave me", "bea", 30000, false);
        ParseObject stay = chat("stay", "bea", 60000, false);
        open();
        TestSupport.waitFor(() -> shown().contains("stay"));
        // DELETE_ALERT is the entry used on a private chat; confirm() accepts the dialog it opens.
        pick("leave me", R.string.DELETE_ALERT);
        TestSupport.confirm();
        TestSupport.waitFor(() -> !shown().contains("leave me"));
        // Only stay is left on the server for this user, and the local store no longer holds the
        // left chat for the user.
        assertEquals(Arrays.asList(stay.getObjectId()), onServer());
        assertTrue(ChatDatabase.getInstance(app).getDialogues(leave.getObjectId(), user.getObjectId()).isEmpty());
    }

    @Test
    public void exitingAGroupTakesTheUserOutOfIt() throws Exception {
        ParseObject group = chat("group talk", "bea", 30000, true);
        open();
        TestSupport.waitFor(() -> shown().contains("group talk"));
        pick("group talk", R.string.EXIT_GROUP);
        TestSupport.confirm();
        TestSupport.waitFor(() -> !shown().contains("group talk"));
        // fetch() reloads the group from the server, so members shows what the exit wrote there:
        // only bea remains, and the user's chat list is empty.
        group.fetch();
        assertEquals(Arrays.asList("bea"), group.getList("members"));
        assertTrue(onServer().isEmpty());
    }

    @Test
    public void cacheUpkeepDropsMessagesOfOldChatsAndAllButTheNewestOfAChat() throws Exception {
        final ChatDatabase store = ChatDatabase.getInstance(app);
        final String me = user.getObjectId();
        long hourAgo = System.currentTimeMillis() - 3600000;
        List<ParseObject> dialogues = new ArrayList<ParseObject>();
        List<Attachment> messages = new ArrayList<Attachment>();
        // 26 chats, me+0 to me+25, each one second newer than the one before by updatedAtByClient
        // and each with one message m<i>; they go only into the local store.
        for (int i = 0; i < 26; i++) {
            ParseObject dialogue = new ParseObject("Dialogues");
            dialogue.setObjectId(me + i);
            dialogue.put("lastmessage", "m" + i);
            dialogue.put("updatedAtByClient", new Date(hourAgo + 1000L * i));
            dialogues.add(dialogue);
            messages.add(new Attachment(me, null, "m" + i, me + i, new Date(hourAgo + i), null, me + "m" + i));
        }
        // Chat me+25 gets 60 more messages, t0 to t59, all newer than its m25, so it holds 61 in
        // all.
        for (int i = 0; i < 60; i++) {
            messages.add(new Attachment(me, null, "t" + i, me + 25, new Date(hourAgo + 100 + i), null, me + "t" + i));
        }
        store.persistDialogues(null, dialogues, me);
        store.persistStealthyMessages(messages, false);

        // Of the 26 chats only the oldest, me+0, is expected to lose its messages; me+1, one
        // second newer, keeps its one message.
        store.startCleanupTask(me);
        TestSupport.waitFor(() -> store.getMessages(me + 0, 0).isEmpty());
        assertEquals(1, store.getMessages(me + 1, 0).size());

        // Trimming me+25 keeps 51 of its 61 messages: getMessages lists them newest first, t59 at
        // index 0 down to t9 at index 50, so the ten oldest (m25 and t0 to t8) are dropped.
        store.startTrimTask(me + 25);
        TestSupport.waitFor(() -> store.getMessages(me + 25, 0).size() == 51);
        assertEquals("t59", ((Attachment) store.getMessages(me + 25, 0).get(0)).getText());
        assertEquals("t9", ((Attachment) store.getMessages(me + 25, 0).get(50)).getText());
    }
}
