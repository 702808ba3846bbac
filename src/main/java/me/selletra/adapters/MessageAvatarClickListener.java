package me.selletra.adapters;

import android.view.View;

import me.selletra.model.Attachment;

/**
 * Hands the tapped message's attachment to the conversation activity.
 */
class MessageClickListener implements View.OnClickListener {
    final Attachment message;
    final MessageAdapter adapter;

    MessageClickListener(MessageAdapter a, Attachment message) {
        this.adapter=a;
        this.message=message;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.onAvatarClick (message);
    }
}
