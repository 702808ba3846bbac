package me.selletra.activities;

import android.content.Intent;
import android.view.View;

class OpenMessageColorClickListener implements View.OnClickListener
{
    final Profile profile;

    OpenMessageColorClickListener(Profile profile)
    {
        this.profile = profile;
    }

    @Override
    public void onClick(View view)
    {
        // Despite the variable name, this starts the message color screen, with no extras.
        Intent myLanguagesIntent = new Intent(profile, MessageColorActivity.class);
        profile.startActivity(myLanguagesIntent);
    }
}
