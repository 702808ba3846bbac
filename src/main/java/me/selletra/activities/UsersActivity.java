/*
 * Lists the users of one chat and opens a profile when a row is tapped. The dialogue id, chat name
 * and private and public flags arrive as intent extras; the flags are passed on to each profile,
 * and the dialogue id and chat name go into the invite. The list loads on a background
 * UsersLoadTask either right away or once setCurrentUser receives a user, and showUsers moves the
 * result onto the UI thread for the adapter.
 */
package me.selletra.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import me.selletra.MainApplication;
import me.selletra.R;
import me.selletra.callbacks.UserCallback;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;
import me.selletra.model.Attachment;

public class UsersActivity extends ActionBarActivity implements UserCallback {


    protected ListView listView;
    /**
     * Raw lists that start empty in onCreate; the helper classes given this activity are the ones
     * that fill them.
     */
    List users;
    List addedUserIds;
    ChatDatabase chatDatabase;
    ParseUser currentUser;

    private String chatName;

    /**
     * Read as ints with 0 as the default and only passed through to ProfileView.
     */
    private int privateFlag;
    private int publicFlag;
    String dialogueId;
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);

        listView = (ListView) findViewById(android.R.id.list);

        dialogueId = this.getIntent().getStringExtra("dialogueId");
        chatName = this.getIntent().getStringExtra("chatname");
        privateFlag = this.getIntent().getIntExtra("private", 0);
        publicFlag = this.getIntent().getIntExtra("public", 0);

        addedUserIds = new ArrayList<>();
        users = new ArrayList<>();

        currentUser = AppUtils.getCurrentUser(getApplicationContext());
        if (currentUser == null)
            AppUtils.loadUser(this);

        chatDatabase = ChatDatabase.getInstance(UsersActivity.this);

        tracker = ((MainApplication) this.getApplication()).getTracker();
        tracker.setScreenName("users");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Without a cached user the list loads once, when loadUser hands the user to setCurrentUser.
        if (currentUser != null)
            loadUsers();

        listView.setOnItemClickListener(new UserItemClickListener(this));

    }

    /**
     * Opens ProfileView for the message author, passing the row's ids, text and dialogue along
     * with this screen's flags.
     */
    public void openProfile(Attachment item) {

        String userId = item.getSenderId();
        String messageId = item.getMessageId();
        int avatar = item.getAvatar();

        if (currentUser != null) {
            // For the signed-in user's own row, the avatar saved in "prefs" wins, and the row's
            // avatar is used when none is saved.
            if (userId.equals(currentUser.getObjectId())) {
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
                avatar = prefs.getInt("avatar", avatar);
            }

        }

        Intent intent = new Intent(getApplicationContext(), ProfileView.class);
        intent.putExtra("userId", userId);
        intent.putExtra("avatar", avatar);
        intent.putExtra("private", privateFlag);
        intent.putExtra("messageId", messageId);
        intent.putExtra("public", publicFlag);
        intent.putExtra("dialogueId", item.getDialogueId());
        intent.putExtra("message", item.getText());
        startActivity(intent);
        overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
    }

    private void loadUsers() {
        new Thread(new UsersLoadTask(this)).start();
    }

    /**
     * Callers may run on a background thread, so the adapter update is posted to the UI thread.
     */
    void showUsers(List users) {
        this.runOnUiThread(new UsersAdapterRunnable(this, users));
    }

    final void shareInvite() {
        // Text is the first string, the chat name in quotes, the second string, then a code built
        // from a fixed prefix and dialogueId.
        AppUtils.sendInvite("http://app.example/g/" + dialogueId, this.getString(R.string.INVITE_FRIENDS_TEXT1) + " \"" + chatName + "\" " + this.getString(R.string.INVITE_FRIENDS_TEXT2) + ": Go gr" + dialogueId, this);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // finish runs before the transition is set, so the reverse slide animation applies to this
        // close.
        finish();
        overridePendingTransition(R.animator.enter_from_left, R.animator.exit_to_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setCurrentUser(ParseUser user) {
        currentUser = user;
        // Loading starts on every call, so a second user callback would load the list again.
        loadUsers();
    }
}
