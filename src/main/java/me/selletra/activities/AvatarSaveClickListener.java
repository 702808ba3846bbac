package me.selletra.activities;

import android.view.View;

import com.parse.ParseCloud;

import java.util.HashMap;
import java.util.Map;

import me.selletra.model.ImageItem;
import me.selletra.controller.AppUtils;

/**
 * {@link View.OnClickListener} for avatar save button.
 */
class AvatarSaveClickListener implements View.OnClickListener {
    final AvatarChooserActivity activity;

    AvatarSaveClickListener(AvatarChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The button is hidden while the save is in progress.
        activity.saveButton.setVisibility(View.GONE);
        // The saved index is the ImageItem's avatar index, the same value AvatarSpinnerListener
        // previews.
        int selectedIndex = ((ImageItem)activity.avatarSpinner.getSelectedItem()).getAvatarIndex();
        final int requiredKarma = AppUtils.getAvatarResource(selectedIndex);
        AppUtils.showProgress(activity);
        //save the new avatar setting
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("newAvatar", selectedIndex);
        params.put("customChar", AppUtils.getCustomCharacter());
        // The server receives the index and the custom character; the required karma goes only to
        // the callback.
        ParseCloud.callFunctionInBackground(
            "changeAvatar",
            params,
            new AvatarSaveCallback(this, selectedIndex, requiredKarma));
    }
}
