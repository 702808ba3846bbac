/*
 * Makes the message color list behave as a single choice. A tap clears every toggle, turns on the
 * tapped one and reports the chosen color to the activity.
 */
package me.selletra.activities;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import me.selletra.model.NamedToggle;

class MessageColorItemClickListener implements AdapterView.OnItemClickListener
{
    final MessageColorActivity activity;

    MessageColorItemClickListener(MessageColorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        List<NamedToggle> toggles = activity.colorAdapter.getColors();
        NamedToggle selectedToggle = activity.colorAdapter.getColorAt(position);
        for (NamedToggle toggle : toggles)
        {
            toggle.setEnabled(false);
        }
        // The loop has just disabled every toggle in the list, so negating here switches the
        // tapped one on.
        selectedToggle.setEnabled(!selectedToggle.isEnabled());
        activity.colorAdapter.notifyDataSetChanged();
        // Colors are numbered from one, so the first row gives 1 and the third gives 3.
        activity.selectedColor = position + 1;
        activity.updateColorState(activity.selectedColor);
    }
}
