/*
 * Turns the result of a Parse cloud function into a local Dialogues object and saves it through
 * AppUtils.saveDialogueObject. DialogueSaveListener then reports the constructor's dialogueId to
 * the listener once that save succeeds. Only a HashMap result is converted; any other result
 * builds no object, so nothing is saved and the listener is never called.
 */
package me.selletra.controller;

import android.content.Context;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.Date;
import java.util.HashMap;

import me.selletra.callbacks.ResultCallback;

final class DialogueSaveCallback implements FunctionCallback {
    final Context context;
    final ResultCallback listener;
    final String dialogueId;

    DialogueSaveCallback(Context context, ResultCallback listener, String dialogueId) {
        this.context = context;
        this.listener = listener;
        this.dialogueId = dialogueId;
    }

    @Override
    public void done(Object result, Throwable throwable) {
        // The Throwable overload casts to ParseException and delegates, so both callback forms
        // share one path.
        done(result, (ParseException) throwable);
    }

    @Override
    public void done(Object result, ParseException e) {
        // On error nothing is saved and the listener gets the error.
        if (e == null) {
            /*
             * storing results on client-side to persist them to local db
             */
            ParseObject dialogue = null;
            if (result instanceof HashMap) {
                HashMap<String, Object> castedResult = (HashMap<String, Object>) result;
                dialogue = new ParseObject("Dialogues");
                // Only these five keys are copied, each only when present, so a missing key leaves
                // that field unset instead of storing null.
                if (castedResult.containsKey("guestname")) {
                    dialogue.put("guestname", castedResult.get("guestname"));
                }
                if (castedResult.containsKey("foundername")) {
                    dialogue.put("foundername", castedResult.get("foundername"));
                }
                if (castedResult.containsKey("guestId")) {
                    dialogue.put("guestId", castedResult.get("guestId"));
                }
                if (castedResult.containsKey("private")) {
                    dialogue.put("private", castedResult.get("private"));
                }
                if (castedResult.containsKey("public")) {
                    dialogue.put("public", castedResult.get("public"));
                }
                if (castedResult.containsKey("objectId")) {
                    // The objectId is converted with toString, so any value type in the map is
                    // accepted.
                    dialogue.setObjectId(castedResult.get("objectId").toString());
                }
            }
            if (dialogue != null) {
                // The client timestamp comes from the last_dialogue_timeconstraint preference, and
                // the current time is used when that preference was never stored.
                long timeConstraint = context.getSharedPreferences("prefs",
                        Context.MODE_PRIVATE)
                        .getLong("last_dialogue_timeconstraint", new Date().getTime());
                if (!dialogue.has("updatedAtByClient")) {
                    dialogue.put("updatedAtByClient", new Date(timeConstraint));
                }
                // The false flag is passed straight to saveDialogueObject. The wrapper listener
                // forwards dialogueId, not the saved object.
                AppUtils.saveDialogueObject(dialogue, context, false, new DialogueSaveListener(this));
            }
        } else if (listener != null) {
            listener.onError(e);
        }
    }
}
