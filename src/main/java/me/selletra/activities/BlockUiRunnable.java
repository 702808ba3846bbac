package me.selletra.activities;

import android.view.View;

class BlockUiRunnable implements Runnable {
    final BlockUserRunnable blockRunnable;

    BlockUiRunnable (BlockUserRunnable runnable){
        blockRunnable = runnable;
    }

    @Override
    public void run() {
        // Hides the group block button and reveals the group unblock button. INVISIBLE keeps the
        // block button's layout space.
        blockRunnable.listener.profileView.groupBlockButton.setVisibility(View.INVISIBLE);
        blockRunnable.listener.profileView.groupUnblockButton.setVisibility(View.VISIBLE);
    }

}
