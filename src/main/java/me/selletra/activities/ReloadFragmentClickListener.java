/*
 * Click handler of the main slider screen; it keeps only that activity and hands every click to
 * refreshCurrentFragment.
 */
package me.selletra.activities;

import android.view.View;

class ReloadFragmentClickListener implements View.OnClickListener {
    final MainSliderActivity activity;

    ReloadFragmentClickListener(MainSliderActivity activity) {
        this.activity = activity;
    }

    /**
     * Any click on the bound view reloads the fragment on the current page.
     */
    public void onClick(View v) {
        this.activity.refreshCurrentFragment();
    }
}
