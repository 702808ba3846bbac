// Stand-in for the photo zoom attacher (PhotoView's PhotoViewAttacher under its shortened name):
// the real attacher, with the tap listener setter under the short name.
package uk.co.senab.photoview;

import android.view.View;
import android.widget.ImageView;

public class d extends PhotoViewAttacher {
    public d(ImageView imageView) {
        super(imageView);
    }

    /** Taps on the photo go to listener.a(view, x, y); taps beside it (view taps) to listener.a(). */
    public void a(final j listener) {
        setOnPhotoTapListener(listener);
        setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                listener.a();
            }
        });
    }
}
