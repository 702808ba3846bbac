/*
 * Handles the server's ban-permission reply for a profile and reveals the ban button only when the
 * reply is a map whose canIBan entry is true.
 */
package me.selletra.activities;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.HashMap;

class BanCheckCallback implements FunctionCallback {
    final ProfileView profileView;

    BanCheckCallback (ProfileView view){
        profileView = view;
    }

    @Override
    public void done(Object result, Throwable throwable) {
        // Casts and delegates, so both callback signatures run the same handling.
        done(result, (ParseException) throwable);
    }

    @Override
    public void done(Object result, ParseException parseException) {
        if (parseException == null) {
            if ((result instanceof HashMap)) {
                HashMap map = (HashMap)result;

                boolean canIBan = (boolean)map.get("canIBan");
                // Errors, non-map replies and a false value leave the button as it was, because
                // nothing here hides it.
                if (canIBan) {
                    profileView.showBanButton();
                }
            }
        }
    }
}
