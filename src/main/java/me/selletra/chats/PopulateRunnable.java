/*
 * Rebuilds fragment.dialogues from the local store for the current user and pushes it to the UI.
 * It logs the elapsed milliseconds under populate_perf.
 */
package me.selletra.chats;

import android.util.Log;

import com.parse.ParseConfig;

import java.util.Date;

import me.selletra.controller.AppUtils;

/**
 * Loads dialogues from the local store, newest first, then drops excluded and blocked ones and
 * optionally filters them before drawing. The order matters: filtering runs on the sorted list.
 */
class PopulateRunnable implements Runnable {

    final DialogueListFragment fragment;

    PopulateRunnable(DialogueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        long checkpoint = new Date().getTime();
        // Repairs stored dialogues first so the list read next sees the repaired rows.
        fragment.store.fixDialogues(fragment.currentUser.getObjectId());
        fragment.dialogues = fragment.store.getDialogueList(fragment.currentUser.getObjectId());
        if (fragment.justRegistered) {
            // Called before the null check, so it runs even when the store returned no list.
            fragment.addWelcomeChats();
        }
        if (fragment.dialogues != null) {
            fragment.dialogues = fragment.store.filterExcluded(fragment.dialogues,
                    fragment.currentUser.getObjectId(), fragment.activity);
            fragment.dialogues = fragment.store.filterBlocked(fragment.dialogues,
                    fragment.currentUser.getObjectId());
            // Reads the cached remote config; without a hideHorny key the default false keeps
            // every dialogue.
            if (ParseConfig.getCurrentConfig().getBoolean("hideHorny", false)) {
                fragment.dialogues = AppUtils.hideHornyDialogues(fragment.dialogues);
            }
            fragment.updateUi();
            // While a refresh is requested, the spinner stays on until the fetch path stops it.
            if (!fragment.refreshRequested) {
                fragment.stopRefreshing();
            }
            // One-shot flag: cleared here, so only the first populate after it is set starts a
            // fetch on the UI thread.
            if (fragment.populated) {
                fragment.populated = false;
                // A detached fragment has no activity, so the fetch is skipped but the flag is
                // still consumed.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(new ReloadUiRunnable(this));
                }
            }
        }
        Log.i("populate_perf", "main pop: ui thread work done in " + (new Date().getTime() - checkpoint));
    }
}
