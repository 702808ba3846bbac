/*
 * A plain value holder: the three strings are fixed by the constructor and only read back through
 * getters, so one instance can back a list row without ever changing.
 */
package me.selletra.model;

/**
 * One row of the login screen's country list: the country's name, its dialling prefix ("+44",
 * empty for "NO CODE") and its ISO 3166 region code ("GB", "UN" for "NO CODE"). The separator row
 * holds "none" in all three.
 */
public class CountryItem {

    private final String name;
    private final String prefix;
    private final String iso;

    /**
     * Nothing is checked; nulls and empty strings are kept as given.
     */
    public CountryItem(String name, String prefix, String iso) {
        this.name = name;
        this.prefix = prefix;
        this.iso = iso;
    }

    public String getName() {
        return name;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getIso() {
        return iso;
    }
}
