/*
 * Caches a language row's label and checkbox for recycled rows.
 */
package me.selletra.adapters;

import android.widget.CheckBox;
import android.widget.TextView;

public class LanguageViewHolder {
    TextView nameView;
    CheckBox checkBox;
}
