/*
 * Hides the superpower panel at once, first clearing any running or filled slide animation left by
 * SlideInRunnable.
 */
package me.selletra.chats;

import android.view.View;

class SlideOutRunnable implements Runnable {

    final DialogueListFragment fragment;

    SlideOutRunnable(DialogueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.superpowerLayout.clearAnimation();
        fragment.superpowerLayout.setVisibility(View.GONE);
    }

}
