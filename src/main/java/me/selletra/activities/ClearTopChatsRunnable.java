package me.selletra.activities;

import me.selletra.controller.ChatDatabase;

class ClearTopChatsRunnable implements Runnable
{
    final MyLanguagesActivity activity;

    ClearTopChatsRunnable(MyLanguagesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Removes all stored dialogues of the "topchats" kind.
        ChatDatabase.getInstance(activity).deleteDialoguesOf("topchats");
    }
}
