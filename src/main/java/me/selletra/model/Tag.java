package me.selletra.model;

import java.util.List;

public class Tag {
    private String label;
    private boolean selected;

    public Tag(String label, boolean selected) {
        this.label = label;
        this.selected = selected;
    }

    /**
     * True if any element has an equal label and the same selected state. An empty list gives
     * false.
     */
    public static boolean containsTag(List list, Tag tag) {

        // Unchecked cast, so every element must be a Tag or the loop throws ClassCastException. A
        // null label on an element throws NullPointerException.
        for (Tag obj : ((List<Tag>) list)) {
            if (obj.getLabel().equals(tag.getLabel()) && obj.isSelected() == tag.isSelected()) {
                return true;
            }
        }


        return false;
    }

    @Override
    public String toString() {
        return this.label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


}
