/*
 * Posted half a second after a debounced search check; its run body is empty.
 */
package me.selletra.activities;

class SearchIdleRunnable implements Runnable {
    final SearchDelayRunnable delayRunnable;

    SearchIdleRunnable(SearchDelayRunnable delayRunnable) {
        this.delayRunnable = delayRunnable;
    }

    public void run() {
    }
}
