/*
 * Click handler that opens the super powers screen from the message color screen. It tags the
 * intent with origin "message_color" and does not wait for a result.
 */
package me.selletra.activities;

import android.content.Intent;
import android.view.View;

class OpenSuperPowersListener implements View.OnClickListener
{
    final MessageColorActivity activity;

    OpenSuperPowersListener(MessageColorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, SuperPowersActivity.class);
        intent.putExtra("from", "message_color");

        activity.startActivity(intent);
    }
}
