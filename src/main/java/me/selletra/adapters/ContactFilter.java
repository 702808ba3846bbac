/*
 * Filters a contact picker's list by display name and asks the adapter to redraw. performFiltering
 * builds the result list, and publishResults stores it as the list getFilteredContacts returns. A
 * non-empty query keeps the matches and surrounds them with section headers; an empty or null
 * query returns the full list itself, unchanged.
 */
package me.selletra.adapters;

import android.content.Context;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import me.selletra.model.ContactSource;

class ContactFilter extends Filter {

    private List allContacts;
    /**
     * publishResults replaces this list rather than changing it in place, so callers should read
     * it through getFilteredContacts after each filter pass.
     */
    private List filteredContacts;
    private ContactPickerAdapter adapter;
    private Context context;

    public ContactFilter(List allContacts, List filteredContacts, ContactPickerAdapter adapter, Context context) {
        this.allContacts = allContacts;
        this.filteredContacts = filteredContacts;
        this.adapter = adapter;
        this.context = context;
    }

    public List getFilteredContacts() {
        return filteredContacts;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults result = new FilterResults();

        if (constraint == null || constraint.length() == 0) {
            result.values = allContacts;
            result.count = allContacts.size();
            return result;
        } else {
            ArrayList<ContactSource> matches = new ArrayList();
            for (ContactSource contact : (List<ContactSource>) allContacts) {
                if (doFilter(contact, constraint.toString())) {
                    matches.add(contact);
                }
            }

            // Matches keep the order of allContacts, which the header logic relies on to find
            // where app contacts end.
            List withSeparators = buildWithSeparators(matches);
            result.values = withSeparators;
            result.count = withSeparators.size();
            return result;
        }
    }

    // Puts a header before the contacts and one between the app's contacts and the normal ones
    private List buildWithSeparators(List matches) {
        List result = new ArrayList();
        List contacts = new ArrayList();
        contacts.addAll(matches);

        int listSize = contacts.size();
        result.add(ContactSource.createLocalContacts(context));


        for (ContactSource cs : (List<ContactSource>) contacts) {
            String rowType = cs.getRowType();

            // Entries whose row type is neither contact kind are dropped from the result.
            if (rowType.equals("NORMAL_CONTACT") || rowType.equals("SELLETRA_CONTACT")) {
                result.add(cs);
            }
            // An address book header follows an app contact that is either last or followed by a
            // normal contact. Example: matches S1, S2, N1 (app, app, normal) give local header,
            // S1, S2, address book header, N1. Matches with no app contact get no address book
            // header.
            if (rowType.equals("SELLETRA_CONTACT")) {
                int index = contacts.indexOf(cs);
                if (index + 1 == listSize) {
                    result.add(ContactSource.createAddressBookContacts(context));
                    continue;
                }
                ContactSource nextContact = (ContactSource) contacts.get(++index);

                if (nextContact.getRowType().equals("NORMAL_CONTACT")) {
                    result.add(ContactSource.createAddressBookContacts(context));
                    continue;
                }
            }

        }
        return result;
    }

    private boolean doFilter(ContactSource c, String constraint) {
        // Both sides are upper-cased, which makes the match case-insensitive: "an" matches
        // "Joanna".
        constraint = constraint.toUpperCase();
        String displayName = c.getDisplayName().toUpperCase();
        if (displayName.contains(constraint)) {
            return true;
        }
        return false;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        filteredContacts = (List<ContactSource>) results.values;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
