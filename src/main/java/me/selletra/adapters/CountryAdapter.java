/*
 * Draws a list of countries, one row per CountryItem showing its name and prefix. Recycled rows
 * keep their views in a CountryViewHolder stored as the view's tag. An item named "none" is drawn
 * as a compact row on a black background with the prefix hidden. Every other row resets those
 * three settings, so a recycled view never keeps the compact look.
 */
package me.selletra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.selletra.R;
import me.selletra.model.CountryItem;

public class CountryAdapter extends ArrayAdapter {

    private List countries;
    private Context context;

    public CountryAdapter(Context context, List countries) {

        super(context, R.layout.country_view, countries);
        this.countries = countries;
        this.context = context;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        CountryViewHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.country_view, null);
            holder = new CountryViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.country);
            holder.codeView = (TextView) convertView.findViewById(R.id.code);
            holder.rootView = (RelativeLayout) convertView.findViewById(R.id.root);


            convertView.setTag(holder);
        } else {
            holder = (CountryViewHolder) convertView.getTag();
        }

        CountryItem countryItem = (CountryItem) countries.get(position);
        String name = countryItem.getName();
        holder.nameView.setText(name);
        String code = countryItem.getPrefix();
        holder.codeView.setText(code);

        // This is an exact, case-sensitive match on the name, so an item named "None" is drawn as
        // a normal row.
        if (name.equals("none")) {

            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.black));
            holder.codeView.setVisibility(View.GONE);
            // setTextSize with one argument takes scaled pixels, so 10 and 20 follow the user's
            // font scale.
            holder.nameView.setTextSize(10);

        } else {

            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.codeView.setVisibility(View.VISIBLE);
            holder.nameView.setTextSize(20);
        }

        return convertView;

    }


}
