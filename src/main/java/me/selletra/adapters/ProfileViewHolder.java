/*
 * Caches a profile row's avatar image and message preview text.
 */
package me.selletra.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public class ProfileViewHolder {
    ImageView avatarView;
    TextView messageText;
}
