// Stand-in for the photo tap listener (PhotoView's OnPhotoTapListener under its shortened name):
// a(View, x, y) is a tap on the photo, x and y as fractions of its width and height; a() is a tap
// beside the photo.
package uk.co.senab.photoview;

import android.view.View;

public interface j extends PhotoViewAttacher.OnPhotoTapListener {
    void a(View view, float x, float y);

    void a();

    @Override
    default void onPhotoTap(View view, float x, float y) {
        a(view, x, y);
    }
}
