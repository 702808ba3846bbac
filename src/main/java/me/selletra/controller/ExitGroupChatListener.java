package me.selletra.controller;

import android.app.Activity;
import android.content.DialogInterface;

import com.parse.ParseCloud;

import java.util.HashMap;
import java.util.Map;

import me.selletra.chats.DialogueListFragment;

/**
 * Click handler that shows progress, then calls the exitGroupChat cloud function with the dialogue
 * id.
 */
final class ExitGroupChatListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String dialogueId;
    final DialogueListFragment fragment;

    ExitGroupChatListener(Activity activity, String dialogueId, DialogueListFragment fragment) {
        this.activity = activity;
        this.dialogueId = dialogueId;
        this.fragment = fragment;

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Progress is shown before the background call starts, and ExitGroupChatCallback receives
        // the result.
        AppUtils.showProgress(activity);
        Map<String, String> params = new HashMap<String, String>();
        // The dialogue id is sent under the key "chat".
        params.put("chat", dialogueId);

        ParseCloud.callFunctionInBackground("exitGroupChat", params, new ExitGroupChatCallback(this));
    }
}
