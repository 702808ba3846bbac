package me.selletra.activities;

class ClearFilterRunnable implements Runnable {
    final MainSliderActivity activity;

    ClearFilterRunnable(MainSliderActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Removes any color filter from the toolbar background.
        this.activity.toolbar.getBackground().clearColorFilter();
    }
}
