/*
 * Opens the profile screen for the signed-in user, passing the user id and the fragment's avatar
 * index as extras.
 */
package me.selletra.chats;

import android.content.Intent;
import android.view.View;

import me.selletra.activities.ProfileView;

class ProfileClickListener implements View.OnClickListener {

	final DialogueListFragment owner;

	ProfileClickListener(DialogueListFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(owner.getActivity(), ProfileView.class);
		// onViewCreated attaches this listener only after a user was found, so currentUser is set
		// here.
		intent.putExtra("userId", owner.currentUser.getObjectId());

		intent.putExtra("avatar", owner.avatar);
		owner.startActivity(intent);
	}

}
