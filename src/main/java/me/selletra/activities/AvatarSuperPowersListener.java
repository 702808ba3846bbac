/*
 * Opens the super powers screen from the avatar chooser and passes along the origin and the
 * currently selected avatar.
 */
package me.selletra.activities;

import android.content.Intent;
import android.view.View;

class AvatarSuperPowersListener implements View.OnClickListener
{
    final AvatarChooserActivity activity;

    AvatarSuperPowersListener(AvatarChooserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, SuperPowersActivity.class);
        intent.putExtra("from", "avatar_chooser");
        intent.putExtra("avatar", activity.selectedAvatar);

        // It is started for a result, so the chooser gets the outcome back under request code 917.
        activity.startActivityForResult(intent, 917);
    }
}
