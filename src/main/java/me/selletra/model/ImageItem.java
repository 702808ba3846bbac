package me.selletra.model;

import android.graphics.Bitmap;

/**
 * Pairs a bitmap with its avatar index. toString gives the index as text, so index 3 gives "3".
 */
public class ImageItem {

    private Bitmap image;
    private int avatarIndex;

    public ImageItem(Bitmap image, int avatarIndex) {
        super();
        this.image = image;
        this.avatarIndex = avatarIndex;
    }

    @Override
    public String toString() {
        return String.valueOf(avatarIndex);
    }

    public int getAvatarIndex() {
        return avatarIndex;
    }


}
