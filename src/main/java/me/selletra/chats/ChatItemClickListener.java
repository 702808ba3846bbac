/*
 * Looks up the tapped row's Dialogue and compares its id with two resource strings. A match
 * switches tabs on the host activity; any other row goes to AppUtils.openDialogue with the
 * fragment's activity.
 */
package me.selletra.chats;

import android.view.View;
import android.widget.AdapterView;

import me.selletra.R;
import me.selletra.activities.MainSliderActivity;
import me.selletra.controller.AppUtils;
import me.selletra.model.Dialogue;

/**
 * Routes a tap on a chat row. Rows whose dialogue id matches the FIND_MORE_CHATS or START_A_CHAT
 * string trigger those screens; every other row opens its dialogue.
 */
class ChatItemClickListener implements AdapterView.OnItemClickListener {

    final DialogueListFragment fragment;

    ChatItemClickListener(DialogueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Dialogue chat = (Dialogue) fragment.listView.getItemAtPosition(position);
        String selectedChat = chat.getDialogueId();
        MainSliderActivity mainActivity = null;
        // A host other than MainSliderActivity leaves mainActivity null, so taps on the two
        // placeholder rows then do nothing.
        if (fragment.activity instanceof MainSliderActivity) {
            mainActivity = (MainSliderActivity) fragment.activity;
        }
        // The id is compared with a localized resource string, so a placeholder row's id must come
        // from the same resource. A null dialogue id would throw here.
        if (selectedChat.equals(fragment.activity.getString(R.string.FIND_MORE_CHATS))) {
            if (mainActivity != null) {
                mainActivity.showChatsTab();
            }
        } else if (selectedChat.equals(fragment.activity.getString(R.string.START_A_CHAT))) {
            if (mainActivity != null) {
                mainActivity.showContactsTab();
            }
        } else {
            AppUtils.openDialogue(chat, fragment.getActivity());
        }
    }

}
