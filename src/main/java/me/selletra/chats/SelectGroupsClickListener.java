/*
 * Click handler of the chat list: selectGroups changes the selection first and updateUi redraws
 * second, so the list shows the groups chosen.
 */
package me.selletra.chats;

import android.view.View;

/**
 * Selects groups, then redraws the list with that selection.
 */
class SelectGroupsClickListener implements View.OnClickListener {

    final DialogueListFragment fragment;

    SelectGroupsClickListener(DialogueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.selectGroups();
        fragment.updateUi();
    }

}
