/*
 * Handles the cloud function result for a new group. On success with a logged-in user, the
 * returned ParseObject is stored through ChatDatabase, then opened and announced, and the creating
 * activity is closed. An error goes to AppUtils.handleError, and the progress dialog is hidden on
 * every path.
 */
package me.selletra.activities;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

import me.selletra.R;
import me.selletra.model.Dialogue;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;

/**
 * After creating a new group, this callback adds that to the local database,
 * opens it and clears the progress dialog.
 */

class GroupCreatedCallback implements FunctionCallback {
    final CreateGroupActivity activity;

    GroupCreatedCallback(CreateGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object o, Throwable throwable) {
        // The Throwable overload casts and delegates, so both overloads share one code path.
        done(o, (ParseException)throwable);
    }

    @Override
    public void done(Object o, ParseException e) {
        // With no error but a null current user, nothing is stored or shown; only the progress
        // dialog is hidden.
        if (e == null && activity.currentUser != null) {
            // A result that is not a ParseObject is ignored without any alert.
            if (o instanceof ParseObject) {
                ParseObject dialogue = (ParseObject) o;
                ChatDatabase db = ChatDatabase.getInstance(activity);
                //convert to correct class
                List<ParseObject> objects = new ArrayList<ParseObject>();
                objects.add(dialogue);
                List<Dialogue> results = db.persistDialogues(
                    null,
                    objects,
                    activity.currentUser.getObjectId()
                );
                // Exactly one stored dialogue is expected; a null or differently sized result
                // shows a try-again alert and leaves the activity open.
                if (results != null && results.size() == 1) {
                    AppUtils.openDialogue(results.get(0), activity);
                    AppUtils.showGroupCreated(activity);
                    activity.finish();
                } else {
                    AppUtils.showAlert(
                        activity, activity.getString(R.string.TRY_AGAIN), 2);
                }
            }
        } else if (e != null) {
            AppUtils.handleError(e, activity);
        }
        //remove progress dialog
        AppUtils.hideProgress(activity);
    }
}
