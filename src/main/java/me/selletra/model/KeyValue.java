/*
 * No setters, so a pair keeps the key and value it was built with; either may be null.
 */
package me.selletra.model;

public class KeyValue {
    private String key;
    private String value;


    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

}
