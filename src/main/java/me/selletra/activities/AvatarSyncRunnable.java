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
        String avatarsJson = "all";
        // Reads attachments under the key all, passing 100 as the second argument.
        List<Attachment> avatarIcons = activity.store.getMessages(avatarsJson, 100);

        // avatarIds keeps distinct values in the order they are first seen. The contains check
        // blocks duplicates.
        for (Attachment attachment : avatarIcons) {
            int priority = attachment.getPriority();
            // only indexes below 45 are collected
            if (priority >= 45) continue;
            if (! activity.avatarIds.contains(priority)) {
                activity.avatarIds.add(priority);
            }
        }

        // Contact sources add their sort orders under the same below-45 rule, into the same list.
        List<ContactSource> cSources = activity.store.getProfiles(activity.currentUser.getObjectId());

        for (ContactSource s : cSources) {
            int priority = s.getSortOrder();
            if (priority >= 45) continue;
            if (! activity.avatarIds.contains(priority)) {
                activity.avatarIds.add(priority);
            }
        }
    }
}
