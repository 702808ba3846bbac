/*
 * Gathers the distinct avatar indexes found in up to 100 stored messages and in the current user's
 * contact sources, and appends them to the chooser activity's avatarIds list. Entries already in
 * the list stay, since nothing here clears it.
 */
package me.selletra.activities;

import java.util.List;

import me.selletra.model.Attachment;
import me.selletra.model.ContactSource;

class AvatarSyncRunnable implements Runnable {
    final AvatarChooserActivity activity;

    AvatarSyncRunnable (AvatarChooserActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        List<Attachment> messages = activity.store.getMessages("all", 100);

        // Checking contains before add keeps each index once, in first-seen order; for example,
        // message avatars 3, 50, 3 and a contact avatar 7 add only 3 and then 7.
        for (Attachment attachment : messages) {
            int avatar = attachment.getAvatar();
            // only indexes below 45 are collected
            if (avatar >= 45) continue;
            if (! activity.avatarIds.contains(avatar)) {
                activity.avatarIds.add(avatar);
            }
        }

        // Contact sources add their avatars under the same below-45 rule, into the same list.
        List<ContactSource> profiles = activity.store.getProfiles(activity.currentUser.getObjectId());

        for (ContactSource profile : profiles) {
            int avatar = profile.getAvatar();
            if (avatar >= 45) continue;
            if (! activity.avatarIds.contains(avatar)) {
                activity.avatarIds.add(avatar);
            }
        }
    }
}
