/*
 * Completes the exitGroupChat cloud call, reading the activity, dialogue id and fragment from the
 * listener that started it. On success the chat is removed locally, and on failure the error goes
 * to handleError. Either way a non-null fragment is repopulated and the app refreshed, and then
 * progress is hidden.
 */
package me.selletra.controller;

import com.parse.FunctionCallback;
import com.parse.ParseException;

class ExitGroupChatCallback implements FunctionCallback<Object> {
    final ExitGroupChatListener listener;

    ExitGroupChatCallback(ExitGroupChatListener listener) {
        this.listener = listener;
    }

    @Override
    public void done(Object result, ParseException e) {

        if (e == null) {
            AppUtils.removeChat(listener.dialogueId, listener.activity);
        } else {
            AppUtils.handleError(e, listener.activity);
        }

        if (listener.fragment != null) {
            listener.fragment.visibleToUser = true;
            listener.fragment.populate();
            AppUtils.refreshApp(listener.fragment.getActivity());
        }
        AppUtils.hideProgress(listener.activity);
    }
}
