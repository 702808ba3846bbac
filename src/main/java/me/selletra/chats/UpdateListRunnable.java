/*
 * Redraws the dialogue list with a new ConversationAdapter built from the fragment's filtered
 * dialogues. It restores the scroll position afterward and ends a running refresh.
 */
package me.selletra.chats;

import android.view.View;

import java.util.List;

import me.selletra.adapters.ConversationAdapter;
import me.selletra.controller.AppUtils;
import me.selletra.model.Dialogue;

class UpdateListRunnable implements Runnable {

    final DialogueListFragment fragment;

    UpdateListRunnable(DialogueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A null or empty list leaves both the list view and the spinner unchanged.
        if (fragment.dialogues == null || fragment.dialogues.isEmpty()) {
            return;
        }
        // keep the scroll position while the adapter is replaced
        final int currentPosition = fragment.listView.getFirstVisiblePosition();
        View v = fragment.listView.getChildAt(0);
        // Offset of the first row from the padded top. For example, a row scrolled 40 px up with 8
        // px top padding gives -48.
        int top = (v == null) ? 0 : v.getTop() - fragment.listView.getPaddingTop();
        List<Dialogue> list = AppUtils.buildDialogueList(fragment.filterDialogues(), fragment.currentUser);
        // Without a created view only the selection is restored and the old adapter stays.
        if (fragment.viewCreated) {
            fragment.listView.setAdapter(new ConversationAdapter(
                    fragment.listView.getContext(), list, 346));
        }
        fragment.listView.setSelectionFromTop(currentPosition, top);
        if (fragment.refreshing) {
            fragment.stopRefreshing();
        }
    }

}
