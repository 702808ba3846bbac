package me.selletra.activities;

import android.widget.Toast;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import me.selletra.R;
import me.selletra.controller.AppUtils;

/**
 * Result of the changeAvatar call, reported on the activity of AvatarSaveClickListener.
 */
class AvatarSaveCallback implements FunctionCallback<Object> {
    final AvatarSaveClickListener avatarSaveClickListener;
    final int code;
    final int count;

    AvatarSaveCallback(AvatarSaveClickListener avatarSaveClickListener, int code, int count) {
        this.avatarSaveClickListener = avatarSaveClickListener;
        this.code = code;
        this.count = count;
    }

    public void done(Object object, ParseException e) {
        if (e == null) {
            // verifyCount takes the value of code, and count is not read here.
            this.avatarSaveClickListener.activity.verifyCount = this.code;
            AppUtils.showAlert(this.avatarSaveClickListener.activity, this.avatarSaveClickListener.activity.getString(R.string.OK), Toast.LENGTH_LONG);
            AppUtils.setVerified(true);
            AppUtils.refreshUser(this.avatarSaveClickListener.activity, this.avatarSaveClickListener.activity);
            AppUtils.hideProgress(this.avatarSaveClickListener.activity);
            // 0 is View.VISIBLE.
            this.avatarSaveClickListener.activity.saveButton.setVisibility(0);
        } else if (e.getMessage().toLowerCase().contains("code30")) {
            this.avatarSaveClickListener.activity.currentUser.fetchInBackground(new ProfileRatingCallback(this));
        } else {
            AppUtils.handleError(e, this.avatarSaveClickListener.activity);
            AppUtils.hideProgress(this.avatarSaveClickListener.activity);
            this.avatarSaveClickListener.activity.saveButton.setVisibility(0);
        }
    }
}
