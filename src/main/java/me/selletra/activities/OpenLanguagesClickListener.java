/*
 * Click handler that opens the language selection screen from the profile screen. It passes no
 * data and does not wait for a result.
 */
package me.selletra.activities;

import android.content.Intent;
import android.view.View;

class OpenLanguagesClickListener implements View.OnClickListener
{
    final Profile profile;

    OpenLanguagesClickListener(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public void onClick(View view)
    {
        Intent myLanguagesIntent = new Intent(profile, MyLanguagesActivity.class);
        profile.startActivity(myLanguagesIntent);
    }
}
