package me.selletra.activities;

import android.view.View;

class HideSearchClickListener implements View.OnClickListener {
    final MainSliderActivity activity;

    HideSearchClickListener(MainSliderActivity activity) {
        this.activity = activity;
    }

    /**
     * Any click on the bound view reloads the fragment on the current page.
     */
    public void onClick(View v) {
        this.activity.refreshCurrentFragment();
    }
}
