package me.selletra.controller;

import android.app.Activity;
import android.content.DialogInterface;

import com.parse.ParseCloud;

import java.util.HashMap;
import java.util.Map;

import me.selletra.chats.DialogueListFragment;

/**
 * Click handler that shows progress, then calls the exitGroupChat cloud function with the chat
 * name.
 */
final class ExitGroupChatListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String chatName;
    final DialogueListFragment fragment;

    ExitGroupChatListener(Activity activity, String chatName, DialogueListFragment fragment) {
        this.activity = activity;
        this.chatName = chatName;
        this.fragment = fragment;

    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Progress is shown before the background call starts, and ExitGroupChatCallback receives
        // the result.
        AppUtils.showProgress(activity);
        Map<String, String> params = new HashMap<String, String>();
        // The chat name is sent under the key "chat".
        params.put("chat", chatName);

        ParseCloud.callFunctionInBackground("exitGroupChat", params, new ExitGroupChatCallback(this));
    }
}
