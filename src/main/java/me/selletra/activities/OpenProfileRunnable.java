package me.selletra.activities;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.selletra.R;
import me.selletra.model.Attachment;
import me.selletra.model.CharacterProfile;

/**
 * Opens the profile info activity for the other party involved
 * in this conversation.
 */

class OpenProfileRunnable implements Runnable {
    final ConversationActivity activity;

    OpenProfileRunnable(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Nothing opens without a signed-in user, or in group mode, which has no single other
        // party.
        if (activity.currentUser == null)
            return;
        if (activity.groupMode)
            return;

        //display the profile info
        //pass necessary information in intent
        Intent intent = new Intent(activity, ProfileView.class);
        int avatar = 0;
        String profileUserId = "";
        String userId = activity.receiverId;
        String lastPhoto = null;
        String lastMessage = null;

        //find the latest incoming photo and text message
        List<Attachment> items = new ArrayList<Attachment>();
        // A reversed copy is walked, so activity.messages keeps its order.
        items.addAll(activity.messages);
        Collections.reverse(items);
        if (!items.isEmpty()) {
            boolean photoFound = false;
            boolean messageFound = false;
            // An item is incoming when its sender id differs from the current user's id. The loop
            // stops once both an incoming photo and an incoming text have been seen; the first
            // (newest) match of each kind is kept.
            for (Attachment item : items) {
                String itemContent = item.getText();
                boolean incoming = !item.getSenderId().equals(activity.currentUser.getObjectId());
                if (itemContent.equals("[photo]") && incoming && !photoFound) {
                    photoFound = true;
                    lastPhoto = item.getMessageId();
                } else if (!itemContent.equals("[photo]") && incoming && !messageFound) {
                    messageFound = true;
                    lastMessage = item.getMessageId();
                }
                if (messageFound && photoFound) {
                    //both a photo and message were found
                    break;
                }
            }
        }
        // The profile is dereferenced without a null check; its avatar is sent as the avatar
        // extra.
        CharacterProfile profile = activity.database.getProfile(activity.receiverId, activity.currentUser.getObjectId());
        avatar = profile.getAvatar();
        profileUserId = profile.getUserId();

        intent.putExtra("avatar", avatar);
        intent.putExtra("userId", userId);
        intent.putExtra("private", activity.privateFlag);
        intent.putExtra("public", activity.publicFlag);
        intent.putExtra("dialogueId", activity.dialogueId);
        intent.putExtra("senderId", profileUserId);
        intent.putExtra("last_message", lastMessage);
        intent.putExtra("last_photo", lastPhoto);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
    }
}
