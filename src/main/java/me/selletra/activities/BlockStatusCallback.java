/*
 * Applies the server's block status for the viewed profile. It shows the unblock button when the
 * profile is blocked and the block button otherwise. On error it hands off to AppUtils.handleError
 * and shows neither button.
 */
package me.selletra.activities;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.HashMap;

import me.selletra.controller.AppUtils;
import me.selletra.model.KeyValue;

class BlockStatusCallback implements FunctionCallback {
    final ProfileView profileView;

    BlockStatusCallback (ProfileView view){
        profileView = view;
    }

    @Override
    public void done(Object result, Throwable throwable) {
        done(result, (ParseException) throwable);
    }

    @Override
    public void done(Object result, ParseException parseException) {
        if (parseException == null) {
            // blocked starts as false, so a reply that is not a map, or that lacks the blocked
            // key, shows the block button.
            boolean blocked = false;

            if (result instanceof HashMap) {
                HashMap map = (HashMap) result;
                if (map.containsKey("blocked")) {
                    blocked = (boolean)map.get("blocked");
                }
            }

            if (blocked) {
                profileView.showUnblockButton();

                KeyValue kv = new KeyValue(profileView.user.getObjectId(), profileView.userId);
                // Saving here brings the local store in line with a block the server reports,
                // keyed with the current user first as in BlockCallback.
                profileView.chatDatabase.saveBlock(kv);
            } else {
                profileView.showBlockButton();
            }
        } else {
            AppUtils.handleError(parseException, profileView);
        }
    }
}
