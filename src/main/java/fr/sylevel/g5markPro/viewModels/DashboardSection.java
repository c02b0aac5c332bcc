/*
 * A titled section of a sectioned RecyclerView adapter, with one header row from dashboard_header
 * and one dashboard_row_item row per list entry. The list is kept by reference, so when
 * DashboardViewModel refreshes its lists in place, the section shows the new rows at the next
 * bind.
 */
package fr.sylevel.g5markPro.viewModels;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fr.sylevel.g5markPro.R;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;

public class DashboardSection extends StatelessSection {
    String title;
    ArrayList<KeyValueFormattedItem> list;

    public DashboardSection(String title, ArrayList<KeyValueFormattedItem> list) {
        super(new SectionParameters.Builder(R.layout.dashboard_row_item)
                .headerResourceId(R.layout.dashboard_header)
                .build());

        this.title = title;
        this.list = list;
    }

    @Override
    public int getContentItemsTotal() {
        // Row count reported to the adapter; the list must not be null.
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new DashboardItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DashboardItemViewHolder itemHolder = (DashboardItemViewHolder) holder;

        String key = list.get(position).getKey();
        // Concatenation turns any value into text, so numbers show as digits and a null value as
        // "null".
        String value = ""+list.get(position).getValue();

        itemHolder.getKey().setText(key);
        itemHolder.getValue().setText(value);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new DashboardHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final DashboardHeaderViewHolder headerHolder = (DashboardHeaderViewHolder) holder;

        headerHolder.getHeaderTitle().setText(title);
    }

}
