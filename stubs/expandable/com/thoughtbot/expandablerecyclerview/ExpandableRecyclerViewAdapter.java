/*
 * Stands in for ExpandableRecyclerViewAdapter of expandable-recycler-view (not served here): a
 * RecyclerView adapter showing each group as a row, followed by its items' rows while it is
 * expanded. Groups start collapsed; clicking a group row expands or collapses it (calling the
 * holder's expand() or collapse()). Positions passed to the bind methods are flat positions
 * (adapter positions counting group and item rows).
 */
package com.thoughtbot.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int CHILD = 1;
    private static final int GROUP = 2;

    private final List<? extends ExpandableGroup> groups;
    private final Set<ExpandableGroup> expanded = new HashSet<>();

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
    }

    public List<? extends ExpandableGroup> getGroups() {
        return groups;
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    @Override
    public int getItemCount() {
        int count = 0;
        for (ExpandableGroup group : groups)
            count += 1 + childCount(group);
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? GROUP : CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CHILD)
            return onCreateChildViewHolder(parent, viewType);
        GVH holder = onCreateGroupViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> toggle(holder));
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] < 0)
            onBindGroupViewHolder((GVH) holder, position, groups.get(at[0]));
        else
            onBindChildViewHolder((CVH) holder, position, groups.get(at[0]), at[1]);
    }

    private void toggle(GVH holder) {
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION)
            return;
        ExpandableGroup group = groups.get(locate(position)[0]);
        int count = group.getItems().size();
        if (expanded.remove(group)) {
            holder.collapse();
            notifyItemRangeRemoved(position + 1, count);
        } else {
            expanded.add(group);
            holder.expand();
            notifyItemRangeInserted(position + 1, count);
        }
    }

    private int childCount(ExpandableGroup group) {
        return expanded.contains(group) ? group.getItems().size() : 0;
    }

    // {group index, item index in the group or -1 for the group row}
    private int[] locate(int position) {
        for (int i = 0; ; i++) {
            if (position == 0)
                return new int[]{i, -1};
            int children = childCount(groups.get(i));
            if (position <= children)
                return new int[]{i, position - 1};
            position -= 1 + children;
        }
    }
}
