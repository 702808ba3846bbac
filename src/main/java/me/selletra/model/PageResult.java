/*
 * Holds a list of items with an offset and a limit, all set at construction with no setters or
 * checks; items is a raw, unchecked List.
 */
package me.selletra.model;

import java.util.List;

public class PageResult {
    private List items;
    private int offset;
    private int limit;

    public PageResult(List items, int offset, int limit) {
        this.offset = offset;
        this.items = items;
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public List getItems() {
        return items;
    }
}
