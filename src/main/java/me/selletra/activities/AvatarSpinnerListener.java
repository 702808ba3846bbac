package me.selletra.activities;

import android.view.View;
import android.widget.AdapterView;

import me.selletra.model.ImageItem;

/**
 * {@link AdapterView.OnItemSelectedListener} for the avatar spinner.
 */

class AvatarSpinnerListener implements AdapterView.OnItemSelectedListener {
    final AvatarChooserActivity activity;

    AvatarSpinnerListener(AvatarChooserActivity activity) {
        this.activity = activity;
    }

    /**
     * The preview index comes from the selected ImageItem's avatar index, not from the
     * position argument of this callback.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //chosen item
        ImageItem selection = (ImageItem)activity.avatarSpinner.getSelectedItem();
        int selectedIndex = selection.getAvatarIndex();
        activity.previewAvatar(selectedIndex);
    }

    /**
     * Clearing the selection leaves the current preview as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
