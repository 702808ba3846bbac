/*
 * Routes the colour screen's save button to saveColor; the listener keeps only the activity
 * reference and ignores the clicked view.
 */
package me.selletra.activities;

import android.view.View;

class MessageColorSaveClickListener implements View.OnClickListener
{
    final MessageColorActivity activity;

    MessageColorSaveClickListener(MessageColorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // Saves the selected colour, with no state reset first.
        activity.saveColor();
    }
}
