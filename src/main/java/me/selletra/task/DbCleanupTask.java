/*
 * Wraps one ChatDatabase call in an AsyncTask that returns nothing and has no onPostExecute, so a
 * caller cannot learn when the cleanup has finished.
 */
package me.selletra.task;

import android.content.Context;
import android.os.AsyncTask;

import me.selletra.controller.ChatDatabase;

/**
 * Local cache upkeep for one user, off the UI thread: the cached messages of all but the 25 most
 * recently updated dialogues of the user and of top chats are dropped. Dialogues, profiles,
 * contacts and the messages of the recent dialogues stay.
 */
public class DbCleanupTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    /**
     * The user whose dialogues decide what is kept.
     */
    private final String userId;

    public DbCleanupTask(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ChatDatabase.getInstance(context).deleteOlderMessages(userId);
        return null;
    }
}
