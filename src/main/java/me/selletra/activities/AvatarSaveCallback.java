package me.selletra.activities;


import android.view.View;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import me.selletra.R;
import me.selletra.controller.AppUtils;

/**
 * Result of the changeAvatar call, reported on the activity of AvatarSaveClickListener.
 */
class AvatarSaveCallback implements FunctionCallback<Object> {
    final AvatarSaveClickListener avatarSaveClickListener;
    final int avatarIndex;
    final int requiredKarma;

    AvatarSaveCallback(AvatarSaveClickListener avatarSaveClickListener, int avatarIndex, int requiredKarma) {
        this.avatarSaveClickListener = avatarSaveClickListener;
        this.avatarIndex = avatarIndex;
        this.requiredKarma = requiredKarma;
    }

    public void done(Object object, ParseException e) {
        if (e == null) {
            // savedAvatar takes the value of avatarIndex, and requiredKarma is not read here.
            this.avatarSaveClickListener.activity.savedAvatar = this.avatarIndex;
            AppUtils.showAlert(this.avatarSaveClickListener.activity, this.avatarSaveClickListener.activity.getString(R.string.OK), 1);
            AppUtils.setAvatarChanged(true);
            AppUtils.refreshUser(this.avatarSaveClickListener.activity, this.avatarSaveClickListener.activity);
            AppUtils.hideProgress(this.avatarSaveClickListener.activity);
            this.avatarSaveClickListener.activity.saveButton.setVisibility(View.VISIBLE);
        } else if (e.getMessage().toLowerCase().contains("code30")) {
            this.avatarSaveClickListener.activity.currentUser.fetchInBackground(new AvatarRatingCallback(this));
        } else {
            AppUtils.handleError(e, this.avatarSaveClickListener.activity);
            AppUtils.hideProgress(this.avatarSaveClickListener.activity);
            this.avatarSaveClickListener.activity.saveButton.setVisibility(View.VISIBLE);
        }
    }
}
