/*
 * Builds the long-press menu for a chat row. It looks up the pressed row's Dialogue and titles the
 * menu with a label made from the chat's participants, flags and name. It adds item ids 1 (hide),
 * 2 (exit), 4 (delete) and 20 (cancel) in group 1.
 */
package me.selletra.chats;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import me.selletra.R;
import me.selletra.controller.AppUtils;
import me.selletra.model.Dialogue;

class ChatContextMenuListener implements View.OnCreateContextMenuListener {

    final DialogueListFragment fragment;

    ChatContextMenuListener(DialogueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Cleared while the menu is open; ExitChatClickListener and HideDialogListener set it back
        // to true.
        fragment.visibleToUser = false;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The menu position indexes the list view's items, so the cast requires every
        // long-pressable row to hold a Dialogue.
        Dialogue chat = (Dialogue) fragment.listView.getItemAtPosition(info.position);
        menu.setHeaderIcon(R.mipmap.logo);
        String label = AppUtils.buildChatLabel(
                chat.getFounderId(),
                chat.getGuestId(),
                chat.getCreatedBy(),
                chat.getPrivateFlag(),
                chat.getPublicFlag(),
                chat.getDisplayName(),
                fragment.currentUser.getObjectId(),
                fragment.getActivity().getApplicationContext());
        // The label passes through a Spannable and back to a String, so only its plain text
        // reaches the header.
        menu.setHeaderTitle(AppUtils.toSpannable(label, fragment.getActivity().getApplicationContext()).toString());
        menu.add(1, 1, 1, fragment.activity.getString(R.string.HIDE_CHAT));
        // Exit shows only for a group (neither private nor public). A private chat shows delete.
        // Other chats get neither.
        if (chat.getPrivateFlag() == 0 && chat.getPublicFlag() == 0) {
            menu.add(1, 2, 2, fragment.activity.getString(R.string.EXIT_GROUP));
        } else if (chat.getPrivateFlag() == 1) {
            menu.add(1, 4, 4, fragment.activity.getString(R.string.DELETE_ALERT));
        }
        // Order values equal the item ids, so cancel (20) sorts after hide (1), exit (2) and
        // delete (4).
        menu.add(1, 20, 20, fragment.activity.getString(R.string.CANCEL));
    }

}
