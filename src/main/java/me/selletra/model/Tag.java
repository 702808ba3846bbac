package me.selletra.model;

import java.util.List;

public class Tag {
    private String code;
    private boolean selected;

    public Tag(String code, boolean selected) {
        this.code = code;
        this.selected = selected;
    }

    /**
     * True if any element has an equal code and the same selected state. An empty list gives
     * false.
     */
    public static boolean containsTag(List list, Tag tag) {

        // Unchecked cast, so every element must be a Tag or the loop throws ClassCastException. A
        // null code on an element throws NullPointerException.
        for (Tag obj : ((List<Tag>) list)) {
            if (obj.getCode().equals(tag.getCode()) && obj.isSelected() == tag.isSelected()) {
                return true;
            }
        }


        return false;
    }

    @Override
    public String toString() {
        return this.code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


}
