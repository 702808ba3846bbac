/*
 * Builds the user list for a dialogue. It adds an invite placeholder row first, then one entry per
 * distinct sender among up to 100 cached messages, and hands the list to showUsers.
 */
package me.selletra.activities;

import java.util.List;

import me.selletra.model.Attachment;

class UsersLoadTask implements Runnable {
	final UsersActivity activity;

	UsersLoadTask(UsersActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		String title = "INVITE_FRIENDS";
		// This row lands at index 0, which UserItemClickListener treats as the invite action.
		activity.users.add(new Attachment(null,  null, title, null, null, null, null));

		List<Attachment> messages = activity.chatDatabase.getMessages(activity.dialogueId, 100);

		// Without a current user, only the invite row is shown.
		if (activity.currentUser != null) {
			for (Attachment item : messages) {
				String objectId = item.getSenderId();
				String currentUserId = activity.currentUser
						.getObjectId();

				// Skips null IDs, repeats and the current user. addedUserIds holds the IDs already
				// added.
				if (objectId != null && !activity.addedUserIds.contains(objectId)
						&& !objectId.equals(currentUserId)) {
					activity.addedUserIds.add(objectId);
					activity.users.add(item);
				}
			}
		}

		activity.showUsers(activity.users);
	}
}
