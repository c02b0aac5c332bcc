/*
 * Stands in for ExpandableGroup of expandable-recycler-view (not served here): a titled group of
 * items, shown by ExpandableRecyclerViewAdapter as a group row and, when expanded, one row per item.
 */
package com.thoughtbot.expandablerecyclerview.models;

import android.os.Parcelable;

import java.util.List;

public class ExpandableGroup<T extends Parcelable> {
    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }
}
