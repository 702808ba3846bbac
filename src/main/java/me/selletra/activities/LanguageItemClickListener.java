/*
 * Flips the selected state of the tapped language tag and redraws the list. Other tags keep their
 * state, so several languages can be selected at once.
 */
package me.selletra.activities;

import android.view.View;
import android.widget.AdapterView;

import me.selletra.model.Tag;

class LanguageItemClickListener implements AdapterView.OnItemClickListener
{
    final MyLanguagesActivity activity;

    LanguageItemClickListener(MyLanguagesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Tag tag = (Tag) activity.adapter.getItem(position);
        tag.setSelected(!tag.isSelected());

        activity.adapter.notifyDataSetChanged();
    }
}
