/*
 * Reads the profile for profileId, scoped to the current user's object id, from the profile's
 * database into the Profile screen.
 */
package me.selletra.activities;

import me.selletra.model.CharacterProfile;

class LoadProfileRunnable implements Runnable
{
    final Profile profile;

    LoadProfileRunnable(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public void run()
    {
        profile.characterProfile = new CharacterProfile();
        profile.characterProfile = profile.database.getProfile(profile.profileId, profile.user.getObjectId());
        // onProfileLoaded is called only after characterProfile is assigned, so it can read the
        // result.
        profile.onProfileLoaded();
    }
}
