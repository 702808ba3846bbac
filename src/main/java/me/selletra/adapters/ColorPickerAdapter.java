/*
 * Backs a picker of colour swatches, one row per NamedToggle whose name is a colour string.
 * getView recycles rows through ColorViewHolder, paints the swatch background with the parsed
 * colour, and shows the selection mark only for enabled toggles.
 */
package me.selletra.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import me.selletra.R;
import me.selletra.model.NamedToggle;

public  class ColorPickerAdapter extends  BaseAdapter{

    /**
     * Returns the same NamedToggle as getColorAt, so callers of the generic adapter API get the
     * toggle, not a colour int.
     */
    @Override
    public Object getItem(int pos){
        return  getColorAt(pos);
    }

    private Context context;
    /**
     * Raw list; each element is cast to NamedToggle when read, so any other element type throws
     * ClassCastException at bind time.
     */
    private List colors;

    public ColorPickerAdapter(Context c, List colorToggles) {
        this.context=c;
        this.colors = colorToggles;
    }

    @Override
    public  int getCount(){
         return colors.size();
    }

    public NamedToggle getColorAt(int position){
        return (NamedToggle) colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View pickerItemView;
        ColorViewHolder colorViewHolder;

        if (convertView == null) {
            colorViewHolder = new ColorViewHolder();
            pickerItemView = LayoutInflater.from(context).inflate(R.layout.msg_color_layout, null);
            colorViewHolder.selectedMarkView = (TextView) pickerItemView.findViewById(R.id.selectedMark);
            colorViewHolder.colorView= (ImageView) pickerItemView.findViewById(R.id.color);
            pickerItemView.setTag(colorViewHolder);
        } else {
            pickerItemView = convertView;
            colorViewHolder = (ColorViewHolder) pickerItemView.getTag();
        }


        NamedToggle colorSpec=(NamedToggle) colors.get(position);
        // Color.parseColor throws IllegalArgumentException for a name it cannot parse: "#FF0000"
        // works, "reddish" fails.
        int color=Color.parseColor(colorSpec.getName());
        // The swatch's background in the layout must be a GradientDrawable, or this cast throws.
        GradientDrawable mdrawable = (GradientDrawable) colorViewHolder.colorView.getBackground();
        mdrawable.setColor(color);
        // Both visibility states are set because a recycled row may still carry the mark of the
        // toggle it showed before.
        if(colorSpec.isEnabled()) {
            colorViewHolder.selectedMarkView.setVisibility(View.VISIBLE);
        } else {
            colorViewHolder.selectedMarkView.setVisibility(View.GONE);
        }

        return pickerItemView;
    }

    /**
     * Returns the list held by the adapter, not a copy, so changes to its toggles appear the next
     * time rows are bound.
     */
    public List<NamedToggle> getColors() {
        return colors;
    }
}
