/*
 * Confirm action for leaving a chat. It shows progress, then asks the server to exit the chat, or
 * deletes the START_A_CHAT placeholder locally at once.
 */
package me.selletra.chats;

import android.content.DialogInterface;

import com.parse.ParseCloud;

import java.util.HashMap;
import java.util.Map;

import me.selletra.R;
import me.selletra.controller.AppUtils;
import me.selletra.model.Dialogue;

class ExitChatClickListener implements DialogInterface.OnClickListener {

    final DialogueListFragment fragment;
    final Dialogue chat;

    ExitChatClickListener(DialogueListFragment fragment, Dialogue chat) {
        this.fragment = fragment;
        this.chat = chat;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.showProgress(fragment.activity);
        Map<String, String> params = new HashMap<>();
        params.put("chat", chat.getDialogueId());
        // The placeholder skips the cloud call, so progress is hidden here because
        // ExitChatCallback never runs for it.
        if (!chat.getDisplayName().equals(fragment.activity.getString(R.string.START_A_CHAT))) {
            ParseCloud.callFunctionInBackground("exitPrivateChat", params, new ExitChatCallback(this));
        } else {
            fragment.deleteDialogue(chat);
            AppUtils.hideProgress(fragment.activity);
        }
        // Restores the flag cleared when the context menu opened; on the cloud path this runs
        // before the server replies.
        fragment.visibleToUser = true;
    }

}
