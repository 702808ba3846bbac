package me.selletra.chats;

import android.view.View;

/**
 * Selects all, then redraws the list with that selection.
 */
class ReloadClickListener implements View.OnClickListener {

    final DialogueListFragment fragment;

    ReloadClickListener(DialogueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.selectAll();
        fragment.updateUi();
    }

}
