package me.selletra.model;

import android.content.Context;

import me.selletra.R;

/**
 * Row data with a name, subtitle and icon key. The factory methods fill these from string
 * resources.
 */
public class ContactSource {
    private String displayName;
    private String subtitle;
    private boolean visible;
    private String title;
    private String iconKey;
    private int count;
    private int priority;
    private int level;
    private boolean enabled;

    private int sortOrder;

    /**
     * In this form, count, priority, level and sortOrder stay 0, enabled is false, title is null
     * and the icon key is "NORMAL_CONTACT".
     */
    public ContactSource(String displayName, String subtitle) {
        this.displayName = displayName;
        this.subtitle = subtitle;
        this.visible = false;
        this.iconKey = "NORMAL_CONTACT";
    }

    public ContactSource(String displayName, String subtitle, int count, int priority, int level, boolean enabled, String iconKey) {
        this.displayName = displayName;
        this.subtitle = subtitle;
        this.visible = false;
        this.iconKey = iconKey;
        this.count = count;
        this.priority = priority;
        this.level = level;
        this.enabled = enabled;

    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each factory builds the short form from resource strings, then replaces the default icon key
     * with one fixed key.
     */
    public static ContactSource createLocalContacts(Context context) {
        // Subtitle is null here and in createAddressBookContacts.
        ContactSource item = new ContactSource(context.getString(R.string.CONTACTS_LOCAL), null);
        item.setIconKey("AC_SEPARATOR");
        return item;
    }

    public static ContactSource createAddressBookContacts(Context context) {
        ContactSource item = new ContactSource(context.getString(R.string.CONTACTS_ADRESSBOOK), null);
        item.setIconKey("NORM_SEPARATOR");
        return item;
    }

    public static ContactSource createMetPersonsHint(Context context) {
        ContactSource item = new ContactSource(context.getString(R.string.EACH_PERSON_YOU_MEET), context.getString(R.string.WILL_BE_ADDED_HERE));
        item.setIconKey("AC_INFO");
        return item;
    }

    public static ContactSource createEmptyContacts(Context context) {
        ContactSource item = new ContactSource(context.getString(R.string.NO_CONTACTS), context.getString(R.string.NO_CONTACTS_TEXT));
        item.setIconKey("CONTACT_SYNCH");
        return item;
    }

    public static ContactSource createRandomChat(Context context) {
        ContactSource item = new ContactSource(context.getString(R.string.START_RANDOM_CHAT), context.getString(R.string.WITH_STRANGER));
        item.setIconKey("BUTTON_RANDOM");
        return item;
    }

    public static ContactSource createGroupChat(Context context) {
        ContactSource item = new ContactSource(context.getString(R.string.CREATE_GCHAT), context.getString(R.string.WITH_FRIENDS));
        item.setIconKey("BUTTON_GROUP");
        return item;
    }


    public int getCount() {
        return count;
    }

    public int getPriority() {
        return priority;
    }

    public int getLevel() {
        return level;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getIconKey() {
        return iconKey;
    }

    public void setIconKey(String iconKey) {
        this.iconKey = iconKey;
    }

    public String getDisplayName() {
        // A null or empty name is replaced and stored, so toString returns "Anonymous" afterwards
        // too.
        if (this.displayName == null || this.displayName.isEmpty()) {
            this.displayName = "Anonymous";
        }
        return this.displayName;

    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String toString() {
        // Returns the raw field. It stays null when the name was null and getDisplayName has not
        // run yet.
        return displayName;
    }


}
