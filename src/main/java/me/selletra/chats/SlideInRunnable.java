/*
 * Shows the superpower panel and slides it up from 500 pixels below over 300 ms. It marks the
 * panel visible on the fragment.
 */
package me.selletra.chats;

import android.view.View;
import android.view.animation.TranslateAnimation;

class SlideInRunnable implements Runnable {

    final DialogueListFragment fragment;

    SlideInRunnable(DialogueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.superpowerVisible = true;
        fragment.superpowerLayout.setVisibility(View.VISIBLE);
        TranslateAnimation translate = new TranslateAnimation(0, 0, 500, 0);
        translate.setDuration(300);
        // Fill-after holds the end position; SlideOutRunnable clears this animation before hiding
        // the panel.
        translate.setFillAfter(true);
        fragment.superpowerLayout.startAnimation(translate);
    }

}
