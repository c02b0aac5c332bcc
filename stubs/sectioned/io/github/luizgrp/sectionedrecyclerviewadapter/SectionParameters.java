/*
 * Stands in for SectionParameters of SectionedRecyclerViewAdapter (not served here): the item
 * layout of a section and, when set, its header layout.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

public class SectionParameters {
    final int itemResourceId;
    final int headerResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
    }

    public static class Builder {
        private final int itemResourceId;
        private int headerResourceId;

        public Builder(int itemResourceId) {
            this.itemResourceId = itemResourceId;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
