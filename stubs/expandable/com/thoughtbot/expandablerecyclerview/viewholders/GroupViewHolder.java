/*
 * Stands in for GroupViewHolder of expandable-recycler-view (not served here): the holder of a
 * group row; ExpandableRecyclerViewAdapter calls expand() or collapse() when the row is clicked.
 */
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GroupViewHolder extends RecyclerView.ViewHolder {

    public GroupViewHolder(View itemView) {
        super(itemView);
    }

    public void expand() {
    }

    public void collapse() {
    }
}
