/*
 * Background half of TranslateCallback: it reads the translated message and the conversation
 * screen from the callback and writes the message to that screen's database.
 */
package me.selletra.activities;

import java.util.ArrayList;
import java.util.List;

import me.selletra.model.Attachment;

class TranslationSaveRunnable implements Runnable {

    final TranslateCallback callback;

    TranslationSaveRunnable(TranslateCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        // persistStealthyMessages takes a list, so the translated message is wrapped in one.
        List<Attachment> container = new ArrayList();
        container.add(callback.message);
        callback.activity.database.persistStealthyMessages(container, false);
    }

}
