/*
 * Stands in for StatelessSection of SectionedRecyclerViewAdapter (not served here): a section of
 * getContentItemsTotal() item rows, after a header row when its parameters name a header layout.
 * SectionedRecyclerViewAdapter inflates the layouts and calls the holder and bind methods.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class StatelessSection {
    final SectionParameters parameters;

    public StatelessSection(SectionParameters parameters) {
        this.parameters = parameters;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) { };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    boolean hasHeader() {
        return parameters.headerResourceId != 0;
    }

    int getRowCount() {
        return (hasHeader() ? 1 : 0) + getContentItemsTotal();
    }
}
