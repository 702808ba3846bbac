/*
 * Click handler of the chat list: selectAll changes the selection, then updateUi redraws, in that
 * order so the redraw sees it.
 */
package me.selletra.chats;

import android.view.View;

/**
 * Selects all, then redraws the list with that selection.
 */
class SelectAllClickListener implements View.OnClickListener {

    final DialogueListFragment fragment;

    SelectAllClickListener(DialogueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.selectAll();
        fragment.updateUi();
    }

}
