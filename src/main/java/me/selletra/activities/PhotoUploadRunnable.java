package me.selletra.activities;

import android.graphics.Bitmap;
import android.util.Base64;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import me.selletra.controller.AppUtils;

/**
 * Saves an attached photo to Parse and then sends the message, creating
 * the dialogue first if it does not exist yet.
 */

class PhotoUploadRunnable implements Runnable {
    final ConversationActivity activity;
    final Bitmap bitmap;
    final ParseObject message;
    final boolean flood;
    final String text;
    final Date sentAt;
    final String dialogueId;
    final String receiverId;
    final String senderId;

    PhotoUploadRunnable(ConversationActivity activity, Bitmap bitmap, ParseObject message, boolean flood,
                        String text, Date sentAt, String dialogueId, String receiverId, String senderId) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.message = message;
        this.flood = flood;
        this.text = text;
        this.sentAt = sentAt;
        this.dialogueId = dialogueId;
        this.receiverId = receiverId;
        this.senderId = senderId;
    }

    /**
     * file.save() blocks until the upload finishes, so run() must not be called on the UI thread.
     */
    @Override
    public void run() {
        //need to store the image data in a parse file and
        //attach it to the message
        byte[] data = null;
        ParseFile file = null;
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    100,
                    stream
            );
            data = stream.toByteArray();
            //wrap the image data in a file named photo.png
            file = new ParseFile(
                    "photo.png",
                    data
            );

            // A failed save is reported but not rethrown; the file is still put on the message and
            // sending goes on.
            try {
                file.save();
            } catch (ParseException parseEx) {
                AppUtils.handleError(parseEx, activity);
                AppUtils.reportException(parseEx, activity);
            }

            //add the file to the parse object
            message.put("photo", file);
        }
        // Base64 text exists only when a bitmap was given. createDialogueAndSend takes this text,
        // while sendMessage takes the raw bytes.
        String filedata = null;
        if(file != null && data != null) {
            filedata = Base64.encodeToString(data, Base64.DEFAULT);
        }
        // Flood messages are neither sent nor used to create a dialogue here; only the photo
        // upload runs.
        if (!flood) {
            // A dialogue that does not exist yet is created on the server together with this first
            // message.
            if (!activity.isNewDialogue) {
                activity.sendMessage(message, flood, text, sentAt, data);
            } else {
                activity.createDialogueAndSend(dialogueId, receiverId, senderId, text,filedata);
            }
        }
    }
}
