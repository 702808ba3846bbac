/*
 * Closes the dialog and opens UsersActivity for the current conversation. It passes the dialogue
 * id, chat name and public and private flags as extras, and uses a slide-from-right transition.
 */
package me.selletra.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import me.selletra.R;

class OpenUsersListener implements View.OnClickListener {

    final ConversationActivity activity;
    final AlertDialog dialog;

    OpenUsersListener(ConversationActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.cancel();
        Intent i = new Intent(activity, UsersActivity.class);
        i.putExtra("dialogueId", activity.dialogueId);
        i.putExtra("chatname", activity.chatName);
        i.putExtra("public", activity.publicFlag);
        i.putExtra("private", activity.privateFlag);
        activity.startActivity(i);
        // This must come right after startActivity so the animation applies to the transition just
        // started.
        activity.overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);

    }
}
