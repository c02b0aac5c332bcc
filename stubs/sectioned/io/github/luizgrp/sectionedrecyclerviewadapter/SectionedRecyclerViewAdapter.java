/*
 * Stands in for SectionedRecyclerViewAdapter (not served here): a RecyclerView adapter showing its
 * sections one after the other, each as its header row (if any) and its item rows.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<StatelessSection> sections = new ArrayList<>();

    public void addSection(StatelessSection section) {
        sections.add(section);
    }

    public void removeAllSections() {
        sections.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection section : sections)
            count += section.getRowCount();
        return count;
    }

    // view type = 2 * section index, + 1 for an item row (header rows are even)
    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return 2 * at[0] + (at[1] < 0 ? 0 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StatelessSection section = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        View view = LayoutInflater.from(parent.getContext()).inflate(
                header ? section.parameters.headerResourceId : section.parameters.itemResourceId, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        StatelessSection section = sections.get(at[0]);
        if (at[1] < 0)
            section.onBindHeaderViewHolder(holder);
        else
            section.onBindItemViewHolder(holder, at[1]);
    }

    // {section index, item index in the section or -1 for its header}
    private int[] locate(int position) {
        for (int i = 0; ; i++) {
            StatelessSection section = sections.get(i);
            int header = section.hasHeader() ? 1 : 0;
            if (position < section.getRowCount())
                return new int[]{i, position - header};
            position -= section.getRowCount();
        }
    }
}
