/*
 * Decodes downloaded image bytes and shows them in the MediaView's zoomable photo view, sized to
 * the root layout, with taps handled by PhotoTapListener. It writes to views, so it must run on
 * the UI thread.
 */
package me.selletra.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RelativeLayout;

import uk.co.senab.photoview.PhotoViewAttacher;

import me.selletra.R;
import me.selletra.controller.AppUtils;

class DecodeBitmapTask implements Runnable
{
    final MediaView view;
    final byte[] bytes;

    DecodeBitmapTask(MediaView mv, byte[] array)
    {
        view = mv;
        bytes = array;
    }

    @Override
    public void run()
    {
        // decodeByteArray returns null for bytes it cannot decode, and that case leads to the
        // error branch below.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap != null)
        {
            try
            {
                Bitmap bm = AppUtils.fitBitmapToScreen(bitmap, view);
                view.photoView.setImageBitmap(bm);


                int calculatedWidth = view.rootLayout.getWidth();
                int calculatedHeight = view.rootLayout.getHeight();
                // The image view takes the root layout's current pixel size, so that layout must
                // already be measured.
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(calculatedWidth, calculatedHeight);
                view.photoView.setLayoutParams(imageParams);

                // The attacher adds zoom and tap handling to the photo view and is kept on the
                // MediaView.
                view.photoAttacher = new PhotoViewAttacher(view.photoView);

                view.photoAttacher.setOnPhotoTapListener(new PhotoTapListener(this));

            } catch (Exception e)
            {
                AppUtils.showAlert(view, view.getString(R.string.ERROR_TRY_LATER), 2);
                AppUtils.logException(e, view);
            }
        } else
        {
            AppUtils.showAlert(view, view.getString(R.string.ERROR_TRY_LATER), 2);
            AppUtils.logError("EXC002 - MV bitmap is null", view);
        }

        // The spinner is hidden on every path, whether the image was shown or an error was
        // reported.
        view.progressBar.setVisibility(View.GONE);
    }
}
