/*
 * Handles the reply to the exitPrivateChat cloud call started by ExitChatClickListener. Success
 * removes the chat from the fragment and failure reports the error. Either way, it hides the
 * progress indicator shown before the call.
 */
package me.selletra.chats;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import me.selletra.controller.AppUtils;

class ExitChatCallback implements FunctionCallback {

    final ExitChatClickListener parent;

    ExitChatCallback(ExitChatClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void done(Object result, Throwable throwable) {
        this.done(result, (ParseException) throwable);
    }

    @Override
    public void done(Object o, ParseException e) {
        if (e == null) {
            parent.fragment.deleteDialogue(parent.chat);
        } else {
            AppUtils.handleError(e, parent.fragment.getActivity());
        }
        AppUtils.hideProgress(parent.fragment.activity);
    }
}
