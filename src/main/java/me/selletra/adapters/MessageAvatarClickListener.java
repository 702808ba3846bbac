/*
 * Made per message row by MessageAdapter; it keeps that row's message and the adapter, whose
 * activity receives the message in onAvatarClick.
 */
package me.selletra.adapters;

import android.view.View;

import me.selletra.model.Attachment;

/**
 * Hands the message whose avatar was tapped to the conversation activity.
 */
class MessageAvatarClickListener implements View.OnClickListener {
    final Attachment message;
    final MessageAdapter adapter;

    MessageAvatarClickListener(MessageAdapter adapter, Attachment message) {
        this.adapter=adapter;
        this.message=message;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.onAvatarClick (message);
    }
}
