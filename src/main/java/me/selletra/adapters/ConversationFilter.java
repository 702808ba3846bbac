/*
 * Narrows a list of dialogues to those whose display name contains the query, ignoring case, and
 * hands the result to the adapter. The filter keeps two lists: the full list it searches and the
 * current result that getItems returns. publishResults swaps the new result in and triggers a
 * redraw. An empty or null query brings back the full list itself.
 */
package me.selletra.adapters;

import android.content.Context;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import me.selletra.model.Dialogue;

class ConversationFilter extends Filter {

    private List originalItems;
    private List filteredItems;
    private ConversationAdapter adapter;
    private Context context;

    public ConversationFilter(List originalItems, List filteredItems, ConversationAdapter adapter, Context context) {
        this.originalItems = originalItems;
        this.filteredItems = filteredItems;
        this.adapter = adapter;
        this.context = context;
    }

    public List getItems() {
        return filteredItems;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults result = new FilterResults();

        if (constraint == null || constraint.length() == 0) {
            result.values = originalItems;
            result.count = originalItems.size();
            return result;
        } else {
            ArrayList<Dialogue> matches = new ArrayList();
            for (Dialogue dialogue : (List<Dialogue>) originalItems) {
                if (doFilter(dialogue, constraint.toString())) {
                    matches.add(dialogue);
                }
            }

            result.values = matches;
            result.count = matches.size();
            return result;
        }
    }


    private boolean doFilter(Dialogue c, String constraint) {
        // Query "fam" matches "Family Chat": both sides are upper-cased first, giving "FAM" and
        // "FAMILY CHAT".
        constraint = constraint.toUpperCase();
        String displayName = c.getDisplayName().toUpperCase();
        if (displayName.contains(constraint)) {
            return true;
        }
        return false;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The field is replaced rather than copied into, so getItems returns this new list from
        // here on.
        filteredItems = (List<Dialogue>) results.values;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
