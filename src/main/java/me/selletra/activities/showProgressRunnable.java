package me.selletra.activities;

import android.view.View;

class showProgressRunnable implements Runnable {
    final BlockUserRunnable blockRunnable;

    showProgressRunnable (BlockUserRunnable runnable){
        blockRunnable = runnable;
    }

    @Override
    public void run() {
        // Hides the progress view and reveals the content. INVISIBLE keeps the progress view's
        // layout space.
        blockRunnable.listener.profileView.progressView.setVisibility(View.INVISIBLE);
        blockRunnable.listener.profileView.contentView.setVisibility(View.VISIBLE);
    }

}
