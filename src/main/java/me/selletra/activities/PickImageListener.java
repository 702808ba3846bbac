/*
 * Closes the dialog and asks the system for any image through a get-content intent, with the pick
 * delivered back to the activity. If starting the picker throws, for example because no app
 * handles the intent, the user sees a try-later alert and the error is logged.
 */
package me.selletra.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import me.selletra.R;
import me.selletra.controller.AppUtils;

class PickImageListener implements View.OnClickListener {

    final ConversationActivity activity;
    final AlertDialog dialog;

    PickImageListener(ConversationActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

            dialog.cancel();
            try {
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                // Request code PICK_IMAGE identifies this pick when the result returns to the activity.
                activity.startActivityForResult(i, ConversationActivity.PICK_IMAGE);
            } catch (Exception e) {
                AppUtils.showAlert(activity, activity.getString(R.string.ERROR_TRY_LATER), 2);
                AppUtils.logError(e, activity);
            }

        }
}
