/*
 * Caches a country row's views so CountryAdapter can reuse them.
 */
package me.selletra.adapters;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class CountryViewHolder {


    TextView nameView;
    TextView codeView;
    RelativeLayout rootView;


}
