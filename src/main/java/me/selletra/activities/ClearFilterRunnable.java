package me.selletra.activities;

class ClearFilterRunnable implements Runnable {
    final MainSliderActivity activity;

    ClearFilterRunnable(MainSliderActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Removes the colour filter that highlightSearchButton put on the search button.
        this.activity.searchButton.getBackground().clearColorFilter();
    }
}
