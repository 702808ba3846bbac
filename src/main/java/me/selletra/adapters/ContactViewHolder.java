/*
 * Caches a contact row's root layout and its two text views for reuse by recycled rows.
 */
package me.selletra.adapters;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class ContactViewHolder {

    RelativeLayout rootLayout;
    TextView nameView;
    TextView numberView;

}
