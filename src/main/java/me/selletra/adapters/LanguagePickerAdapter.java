/*
 * Lists languages for selection. Each Tag in the list given to the super constructor is bound to a
 * recycled row through LanguageViewHolder. Each bind sets both the label and the checkbox from the
 * Tag, so no state is kept in the row itself.
 */
package me.selletra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import me.selletra.R;
import me.selletra.controller.AppUtils;
import me.selletra.model.Tag;

/**
 * Language list with one checkbox per Tag. The checkbox mirrors Tag.isSelected(), and the label is
 * looked up from Tag.getCode().
 */
public class LanguagePickerAdapter extends ArrayAdapter {

    protected Context context;
    protected List items;

    public LanguagePickerAdapter(Context c, List objects) {

        super(c, R.layout.language_picker_item_layout, objects);
        this.context = c;
        this.items = objects;
    }

    /**
     * Returns the same list the adapter displays, so changing a Tag's selection there shows the
     * next time its row is bound.
     */
    public List getItems() {
        return items;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final View rowView;
        LanguageViewHolder languageViewHolder;

        if (convertView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.language_picker_item_layout, null);
            languageViewHolder = new LanguageViewHolder();
            languageViewHolder.nameView= (TextView) rowView.findViewById(R.id.langname);
            languageViewHolder.checkBox= (CheckBox) rowView.findViewById(R.id.langCB);
            rowView.setTag(languageViewHolder);
        } else {
            rowView=convertView;
            languageViewHolder = (LanguageViewHolder) rowView.getTag();
        }

        // getItem reads the ArrayAdapter's own list, which is the same list held in items.
        Tag language= (Tag) this.getItem(position);
        String languageName = AppUtils.getLanguageName(language.getCode());
        languageViewHolder.nameView.setText(languageName);
        // Set on every bind so a recycled row never keeps the previous language's check state.
        languageViewHolder.checkBox.setChecked(language.isSelected());

        return rowView;


    }

 }
