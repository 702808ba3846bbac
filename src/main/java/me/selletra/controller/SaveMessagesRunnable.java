package me.selletra.controller;

import android.content.Context;

import java.util.List;

final class SaveMessagesRunnable implements Runnable {
    final Context context;
    final List messages;

    SaveMessagesRunnable(Context context, List messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public void run() {
        ChatDatabase.getInstance(context).savePrices(messages);
    }
}
