/*
 * Keeps the action bar tab and the shared AppUtils.currentPage in step with the pager;
 * SearchClickListener and SearchTextWatcher read that value to find the visible fragment.
 */
package me.selletra.activities;

import android.support.v4.view.ViewPager;

import me.selletra.controller.AppUtils;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MainSliderActivity activity;

    PageChangeListener(MainSliderActivity activity) {
        this.activity = activity;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        switch (position) {
            // Pages 0 and 1 also refresh their fragment, then fall through to the common sync
            // below.
            case 0:
            case 1:
                activity.refreshCurrentFragment();
            default:
                activity.actionBar.setSelectedNavigationItem(position);
                AppUtils.currentPage = position;
        }
    }

    public void onPageScrollStateChanged(int state) {
    }
}
