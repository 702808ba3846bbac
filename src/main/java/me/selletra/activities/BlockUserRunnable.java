package me.selletra.activities;

import com.parse.ParseCloud;

import java.util.HashMap;
import java.util.Map;

import me.selletra.R;
import me.selletra.controller.AppUtils;

class BlockUserRunnable implements Runnable
{
    final ProfileBlockClickListener listener;

    BlockUserRunnable(ProfileBlockClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // Null, empty or "none" user ids are not blocked, and an error message is shown instead.
        if ((listener.profileView.userId != null) &&
                !listener.profileView.userId.isEmpty() &&
                !listener.profileView.userId.equals("none"))
        {
            // The user's messages in this dialogue are censored and the block is recorded locally
            // before the server call.
            listener.profileView.chatDatabase.censorMessagesBySender(
                    listener.profileView.userId, listener.profileView.dialogueId);
            listener.profileView.userBlocked = true;
            listener.profileView.chatDatabase.saveSilent(
                    listener.profileView.userId, listener.profileView.user.getObjectId());
            Map<String, Object> params = new HashMap<>();
            params.put("blockedId", listener.profileView.userId);
            // The server-side block runs in the background, and its result goes to
            // ProfileBlockCallback.
            ParseCloud.callFunctionInBackground(
                    "BlockPrivate", params, new ProfileBlockCallback(this));
            // The buttons switch only for a user that is blocked.
            listener.profileView.runOnUiThread(new BlockUiRunnable(this));
        } else
        {
            AppUtils.hideProgress(listener.profileView);
            AppUtils.showAlert(listener.profileView, listener.profileView.getString(R.string.ERROR_TRY_LATER), 2);
        }
    }
}
