/*
 * Caches one message row's views: a set for other senders, a mirrored Own set for the current
 * user, and shared status and gift views.
 */
package me.selletra.adapters;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MessageViewHolder {
    RelativeLayout photoLayout;
    TextView deliveryStatusView;
    ProgressBar photoProgressBar;
    ImageView photoView,giftView;
    TextView messageText;
    ImageView blessingView,blessingViewOwn;
    ImageView avatarView;
    TextView timeText;

    /**
     * Own counterparts of the fields above, used when the sender is the current user.
     */
    RelativeLayout photoLayoutOwn;
    ProgressBar photoProgressBarOwn;
    ImageView photoViewOwn;
    TextView messageTextOwn;
    ImageView  avatarViewOwn;
    TextView timeTextOwn;
}
