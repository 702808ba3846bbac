/*
 * Click handler that opens the message color screen from the profile screen as a plain start, not
 * for a result.
 */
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
        // Starts the message color screen, with no extras.
        Intent intent = new Intent(profile, MessageColorActivity.class);
        profile.startActivity(intent);
    }
}
