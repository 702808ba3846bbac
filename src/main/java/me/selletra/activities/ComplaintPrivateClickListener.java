package me.selletra.activities;

import android.view.View;

class ComplaintPrivateClickListener implements View.OnClickListener
{
    final ProfileView profileView;

    ComplaintPrivateClickListener(ProfileView profileView)
    {
        this.profileView = profileView;
    }

    @Override
    public void onClick(View view)
    {
        // Hides the button and complains privately about whichever of the last text and photo
        // exist; a missing one is skipped.
        profileView.complaintPrivateButton.setVisibility(View.INVISIBLE);
        if (profileView.lastMessage != null)
        {
            profileView.sendComplaint(profileView.lastMessage, true);
        }
        if (profileView.lastPhoto != null)
        {
            profileView.sendComplaint(profileView.lastPhoto, true);
        }
    }
}
