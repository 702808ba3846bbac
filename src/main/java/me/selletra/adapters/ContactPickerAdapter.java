/*
 * Shows a filterable contact list of ContactSource rows of several kinds: separators, contact
 * rows, other typed rows and rows with a karma score. The constructor hands the same list to
 * ContactFilter as both the full and the filtered list. getView, getCount and getContacts all read
 * the filter's current filtered list. Rows are recycled through ContactViewHolder, so each bind
 * first resets colours and visibility before the row type's case applies its own look.
 */
package me.selletra.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.selletra.R;
import me.selletra.model.ContactSource;

/**
 * Contact list whose rows come from ContactFilter's filtered list, not from the list given to the
 * super constructor. The row type decides how each row looks.
 */
public class ContactPickerAdapter extends ArrayAdapter implements Filterable {

    protected Context context;
    protected List items;
    protected List filteredItems;
    /**
     * Owns the list that getView, getCount and getContacts read; running this filter changes which
     * rows the adapter shows.
     */
    private ContactFilter filter;

    public ContactPickerAdapter(Context c, List contactList) {
        super(c, R.layout.single_contact_picker_layout, contactList);
        this.context = c;
        this.items = contactList;
        // filteredItems starts as the very same list object as items, and the filter receives both
        // references.
        this.filteredItems = contactList;
        this.filter=new ContactFilter(contactList,filteredItems,this,context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final View pickerItemView;
        ContactViewHolder contactViewHolder;

        if (convertView == null) {

            pickerItemView = LayoutInflater.from(context).inflate(R.layout.single_contact_picker_layout, null);
            contactViewHolder = new ContactViewHolder();
            contactViewHolder.nameView = (TextView) pickerItemView.findViewById(R.id.contactNameSingle);
            contactViewHolder.numberView = (TextView) pickerItemView.findViewById(R.id.contactNumberSingle);
            contactViewHolder.rootLayout= (RelativeLayout) pickerItemView.findViewById(R.id.single_picker_root);

            pickerItemView.setTag(contactViewHolder);
        } else {
            pickerItemView = convertView;
            contactViewHolder = (ContactViewHolder) pickerItemView.getTag();
        }

        // The position indexes the filter's list, so it must stay in step with getCount, which
        // reads the same list.
        ContactSource contact =(ContactSource) filter.getFilteredContacts().get(position);
        String rowType = contact.getRowType();
        // Defaults are reset on every bind because a recycled row may still hold a separator's
        // black-on-white look or a karma colour.
        contactViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.white));
        contactViewHolder.numberView.setTextColor(context.getResources().getColor(R.color.gray));
        contactViewHolder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.background));
        contactViewHolder.nameView.setVisibility(View.VISIBLE);
        contactViewHolder.numberView.setVisibility(View.VISIBLE);

        // rowType must not be null, since switching on a null String throws NullPointerException.
        // A row type with no case keeps the default colours and leaves the texts as they were.
        switch(rowType) {

            // Separators show only the name, in black on a white band, with the second line
            // hidden.
            case "AC_SEPARATOR":
            case "NORM_SEPARATOR":
                contactViewHolder.nameView.setText(contact.getDisplayName());
                contactViewHolder.numberView.setVisibility(View.GONE);
                contactViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black));
                contactViewHolder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                break;
            case "NORMAL_CONTACT":
                contactViewHolder.nameView.setText(contact.getDisplayName());
                contactViewHolder.numberView.setText(contact.getSubtitle());
                break;
            // numberView is already gray from the reset above; these cases differ from
            // NORMAL_CONTACT only in setting it again.
            case "BUTTON_RANDOM":
            case "CONTACT_SYNCH":
                contactViewHolder.nameView.setText(contact.getDisplayName());
                contactViewHolder.numberView.setText(contact.getSubtitle());
                contactViewHolder.numberView.setTextColor(context.getResources().getColor(R.color.gray));
                break;
            case "BUTTON_GROUP":
            case "AC_INFO":
                contactViewHolder.nameView.setText(contact.getDisplayName());
                contactViewHolder.numberView.setText(contact.getSubtitle());
                contactViewHolder.numberView.setTextColor(context.getResources().getColor(R.color.gray));
                break;
            case "SELLETRA_CONTACT":
                // Net karma is karma minus anti-karma, e.g. 1500 - 300 = 1200.
                int karma = contact.getKarma() - contact.getAntiKarma();
                boolean female=contact.isFemale();
                int age = contact.getAge();
                // The symbol shown depends only on isFemale().
                String gender=female ? "\uD83D\uDEBA":"\uD83D\uDEB9";
                // The thresholds run from highest to lowest, so the last match wins: 10000 and up
                // is purple, 1000 to 9999 light green, 100 to 999 golden, below 100 red. The 1200
                // above ends light green, and a negative net such as -50 ends red.
                int textColor;
                textColor = karma>= 10000 ? context.getResources().getColor(R.color.purple) : 0;
                textColor=karma<10000 ? context.getResources().getColor(R.color.light_green) : textColor;
                textColor=karma<1000 ? context.getResources().getColor(R.color.golden) : textColor;
                textColor=karma<100 ? context.getResources().getColor(R.color.red) : textColor;
                // The text goes through Html.fromHtml, so markup in it is interpreted rather than
                // shown.
                String karmaText= "\u20ad"+karma+ " /"+gender+"/ "+age+"</font>";
                contactViewHolder.nameView.setText(contact.getDisplayName());
                contactViewHolder.numberView.setText(Html.fromHtml(karmaText));
                contactViewHolder.numberView.setTextColor(textColor);
                break;

        }
        return pickerItemView;
    }

    /**
     * Must match the list getView indexes, or positions past the filtered size would throw.
     */
    @Override
    public int getCount(){
        return filter.getFilteredContacts().size();
    }

    /**
     * Returns the filter's current list, which after filtering may differ from the list passed to
     * the constructor.
     */
    public List  getContacts() {
        return filter.getFilteredContacts();
    }

    @Override
    public Filter getFilter(){
        // The constructor already sets filter, so this returns that same shared instance rather
        // than building one per call.
        if (filter == null)
            filter = new ContactFilter(items, filteredItems, this,context);
        return filter;
    }
}
