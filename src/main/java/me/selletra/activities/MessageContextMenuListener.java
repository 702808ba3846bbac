package me.selletra.activities;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import me.selletra.R;
import me.selletra.model.Attachment;

/**
 * Context menu options to display when long clicking on a message in the
 * conversation view.
 */

class MessageContextMenuListener implements View.OnCreateContextMenuListener {
    final ConversationActivity activity;

    MessageContextMenuListener(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        //get the item for which the menu was requested
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Attachment selectedItem = (Attachment) activity.messageList.getItemAtPosition(info.position);
        if (selectedItem.isEncrypted()) {
            //no menu for these messages
            return;
        }
        String messageText = selectedItem.getText();

        menu.setHeaderIcon(R.mipmap.logo);
        menu.setHeaderTitle(messageText);

        // Photos get no translate or copy entries. The ids 0, 1, 2 and 5 must match the activity's
        // menu handler, and the order values put copy before translate.
        if (!messageText.equals("[photo]")) {//photo not selected
            menu.add(Menu.NONE, 1, 1, activity.getString(R.string.TRANSLATE));
            menu.add(Menu.NONE, 0, 0, activity.getString(R.string.copy_message_text));
        }

        menu.add(Menu.NONE, 2, 2, activity.getString(R.string.COMPLAIN));
        menu.add(Menu.NONE, 5, 5, activity.getString(R.string.CANCEL));
    }
}
