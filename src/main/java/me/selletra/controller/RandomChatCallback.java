/*
 * A Parse cloud-function callback that turns a random-chat result into a Dialogues object and
 * saves it. On success it normalises the result into a ParseObject. It then fills in
 * updatedAtByClient from a stored preference and founderId from the current user when either is
 * missing, and calls AppUtils.saveDialogueObject with a RandomChatSaveListener that holds this
 * callback and the object id. Failures go to AppUtils.handleError along with the activity.
 */
package me.selletra.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.Date;
import java.util.HashMap;

/**
 * Takes the cloud function result, fills in client-side defaults and passes it to
 * AppUtils.saveDialogueObject.
 */
final class RandomChatCallback implements FunctionCallback<Object> {
    final Activity activity;
    /**
     * This class never reads dialog; RandomChatSaveListener receives this callback and can reach
     * it from there.
     */
    final AlertDialog dialog;

    RandomChatCallback(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void done(Object result, ParseException e) {
        if (e == null) {

            // The cloud function may return either a ParseObject or a plain map of its fields
            ParseObject parseObject = null;

            if (result instanceof ParseObject) {
                parseObject = (ParseObject) result;
            } else if (result instanceof HashMap) {
                HashMap map = (HashMap) result;
                // Only guestname, guestId and objectId are copied from the map, so any other keys
                // in the result are dropped.
                parseObject = new ParseObject("Dialogues");
                parseObject.put("guestname", map.get("guestname"));
                parseObject.put("guestId", map.get("guestId"));

                // The map must contain objectId, or this throws NullPointerException inside the
                // callback.
                parseObject.setObjectId(map.get("objectId").toString());
            }


            // Any other result type leaves parseObject null, and nothing further happens and no
            // error is reported.
            if (parseObject != null) {

                // The id is captured before the save so the listener receives it. For a map result
                // it is the map's objectId; for a ParseObject it is whatever id that object
                // already carries.
                final String objectId = parseObject.getObjectId();

                // Falls back to the current time when the preference was never written, so a first
                // save is stamped with now.
                long timeConstraint = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getLong("last_dialogue_timeconstraint", new Date().getTime());

                // Both defaults apply only when the field is absent, so values already in the
                // result are kept.
                if (!parseObject.has("updatedAtByClient")) {
                    parseObject.put("updatedAtByClient", new Date(timeConstraint));
                }

                if (!parseObject.has("founderId")) {
                    // Requires AppUtils.currentUser to be set.
                    parseObject.put("founderId", AppUtils.currentUser.getObjectId());
                }

                AppUtils.saveDialogueObject(parseObject, activity, false, new RandomChatSaveListener(this, objectId));
            }
        } else {
            AppUtils.handleError(e, activity);
        }
    }


}
