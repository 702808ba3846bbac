/*
 * Moves the pager to the tapped tab's position, and for positions 0 and 1 it also refreshes the
 * current fragment. The empty default and the empty unselect and reselect handlers mean that other
 * tabs only switch pages.
 */
package me.selletra.activities;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

class TabSelectedListener implements ActionBar.TabListener {
    final MainSliderActivity activity;

    TabSelectedListener(MainSliderActivity activity) {
        this.activity = activity;
    }

    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        int currentPage = tab.getPosition();
        this.activity.pager.setCurrentItem(currentPage);
        switch (currentPage) {
            case 0:
            case 1:
                this.activity.refreshCurrentFragment();
            default:
        }
    }

    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
