/*
 * One list row: a plain contact or a separator, hint or action row, told apart by the rowType
 * string. The six factories give each special row its title and subtitle from string resources and
 * a fixed type. The long constructor carries a contact's age, karma, antiKarma and gender.
 * getDisplayName falls back to "Anonymous" and stores it.
 */
package me.selletra.model;

import android.content.Context;

import me.selletra.R;

/**
 * Row data with a name, subtitle and row type. The factory methods fill these from string
 * resources.
 */
public class ContactSource {
    private String displayName;
    private String subtitle;
    private boolean visible;
    private String userId;
    /**
     * Free-form string: the values set in this class are "NORMAL_CONTACT", "AC_SEPARATOR",
     * "NORM_SEPARATOR", "AC_INFO", "CONTACT_SYNCH", "BUTTON_RANDOM" and "BUTTON_GROUP", and
     * setRowType accepts any other.
     */
    private String rowType;
    private int age;
    private int karma;
    private int antiKarma;
    private boolean female;

    private int avatar;

    /**
     * In this form, age, karma, antiKarma and avatar stay 0, female is false, userId is null
     * and the row type is "NORMAL_CONTACT".
     */
    public ContactSource(String displayName, String subtitle) {
        this.displayName = displayName;
        this.subtitle = subtitle;
        this.visible = false;
        this.rowType = "NORMAL_CONTACT";
    }

    /**
     * userId stays null and avatar 0 until their setters run; rowType is stored as given, even
     * null.
     */
    public ContactSource(String displayName, String subtitle, int age, int karma, int antiKarma, boolean female, String rowType) {
        this.displayName = displayName;
        this.subtitle = subtitle;
        this.visible = false;
        this.rowType = rowType;
        this.age = age;
        this.karma = karma;
        this.antiKarma = antiKarma;
        this.female = female;

    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Each factory builds the short form from resource strings, then replaces the default row type
     * with one fixed type.
     */
    public static ContactSource createLocalContacts(Context context) {
        // Separator rows pass a null subtitle, so getSubtitle returns null for them.
        ContactSource item = new ContactSource(context.getString(R.string.CONTACTS_LOCAL), null);
        item.setRowType("AC_SEPARATOR");
        return item;
    }

    public static ContactSource createAddressBookContacts(Context context) {
        ContactSource item = new ContactSource(context.getString(R.string.CONTACTS_ADRESSBOOK), null);
        item.setRowType("NORM_SEPARATOR");
        return item;
    }

    public static ContactSource createMetPersonsHint(Context context) {
        ContactSource item = new ContactSource(context.getString(R.string.EACH_PERSON_YOU_MEET), context.getString(R.string.WILL_BE_ADDED_HERE));
        item.setRowType("AC_INFO");
        return item;
    }

    public static ContactSource createEmptyContacts(Context context) {
        ContactSource item = new ContactSource(context.getString(R.string.NO_CONTACTS), context.getString(R.string.NO_CONTACTS_TEXT));
        item.setRowType("CONTACT_SYNCH");
        return item;
    }

    public static ContactSource createRandomChat(Context context) {
        ContactSource item = new ContactSource(context.getString(R.string.START_RANDOM_CHAT), context.getString(R.string.WITH_STRANGER));
        item.setRowType("BUTTON_RANDOM");
        return item;
    }

    public static ContactSource createGroupChat(Context context) {
        ContactSource item = new ContactSource(context.getString(R.string.CREATE_GCHAT), context.getString(R.string.WITH_FRIENDS));
        item.setRowType("BUTTON_GROUP");
        return item;
    }


    public int getAge() {
        return age;
    }

    public int getKarma() {
        return karma;
    }

    public int getAntiKarma() {
        return antiKarma;
    }

    public boolean isFemale() {
        return female;
    }

    public String getRowType() {
        return rowType;
    }

    public void setRowType(String rowType) {
        this.rowType = rowType;
    }

    public String getDisplayName() {
        // Writes "Anonymous" into the field for a null or empty name, so later calls and toString
        // see it too; a name of only spaces is kept as is.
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
        // Reads the field directly, so an unnamed row gives null or "" here until getDisplayName
        // has run once.
        return displayName;
    }


}
