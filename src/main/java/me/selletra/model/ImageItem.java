package me.selletra.model;

import android.graphics.Bitmap;

/**
 * Pairs a bitmap with its position. toString gives the position as text, so position 3 gives "3".
 */
public class ImageItem {

    private Bitmap image;
    private int position;

    public ImageItem(Bitmap image, int position) {
        super();
        this.image = image;
        this.position = position;
    }

    @Override
    public String toString() {
        return String.valueOf(position);
    }

    public int getPosition() {
        return position;
    }


}
