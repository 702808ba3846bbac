/*
 * Caches a colour row's swatch image and selection mark so recycled rows skip findViewById.
 */
package me.selletra.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public class ColorViewHolder {

    ImageView colorView;
    TextView selectedMarkView;
}
