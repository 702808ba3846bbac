/*
 * Caches a conversation row's views in its tag so ConversationAdapter skips repeated lookups.
 */
package me.selletra.adapters;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class ConversationViewHolder {

    TextView previewView;
    TextView timeView;
    TextView userNameView;
    TextView unreadIconView;
    RelativeLayout rootView;


}
