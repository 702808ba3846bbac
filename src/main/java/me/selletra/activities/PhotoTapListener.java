package me.selletra.activities;

import android.view.View;

class PhotoTapListener implements uk.co.senab.photoview.j
{
    final DecodeBitmapTask task;

    PhotoTapListener(DecodeBitmapTask dt)
    {
        task = dt;
    }

    @Override
    public void a(View view, float x, float y)
    {
        // Each tap flips the controls between shown and hidden, based on the view's current flag.
        if (task.view.chromeVisible)
        {
            task.view.hideSystemUi();
        } else
        {
            task.view.showSystemUi();
        }
    }

    @Override
    public void a()
    {
    }
}
