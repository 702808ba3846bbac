/*
 * Runs when the block confirmation dialog is answered and asks the server function BlockPrivate to
 * block the viewed profile, with BlockCallback handling the reply. switchButtons is carried
 * through to decide whether the screen flips to its unblock button.
 */
package me.selletra.activities;

import android.content.DialogInterface;

import com.parse.ParseCloud;

import java.util.HashMap;

import me.selletra.R;
import me.selletra.controller.AppUtils;

class BlockConfirmListener implements DialogInterface.OnClickListener {
    final ProfileView profileView;
    final boolean switchButtons;

    BlockConfirmListener (ProfileView view, boolean switchButtons){
        profileView = view;
        this.switchButtons = switchButtons;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null, empty or "none" user id means there is no profile to block, so no request is
        // made and a try-later alert is shown instead.
        if (profileView.userId != null && ! profileView.userId.isEmpty() &&
                ! profileView.userId.equals("none")) {

            HashMap<String, String> params = new HashMap();
            params.put("blockedId", profileView.userId);

            // Passes itself so that BlockCallback can read profileView and switchButtons.
            ParseCloud.callFunctionInBackground("BlockPrivate", params, new BlockCallback(this));
        } else {
            AppUtils.showAlert(profileView,
                    profileView.getString(R.string.ERROR_TRY_LATER),
                    2);
        }
    }
}
