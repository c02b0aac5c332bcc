package fr.sylevel.g5markPro.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import fr.sylevel.g5markPro.R;
import fr.sylevel.g5markPro.model.ActionDetailsModel;
import fr.sylevel.g5markPro.model.ActionModel;
import fr.sylevel.g5markPro.viewModels.ActionDetailsViewHolder;
import fr.sylevel.g5markPro.viewModels.ActionsViewHolder;

import java.util.ArrayList;
import java.util.List;

import melnenix.Database.room.Entities.QSActionFactory;

/**
 * Groups come from groupsDummy, and the row titles come from the parallel actions list, indexed by
 * the group's position in groupsDummy.
 */
public class ActionListAdapter extends ExpandableRecyclerViewAdapter<ActionsViewHolder, ActionDetailsViewHolder> {

    ArrayList<QSActionFactory> actions;
    public ActionListAdapter(List<? extends ExpandableGroup> groupsDummy, ArrayList<QSActionFactory> actions) {
        super(groupsDummy);
        this.actions = actions;
    }

    @Override
    public ActionsViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View groupView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.scenario_actions_row_item, parent, false);
        return new ActionsViewHolder(groupView);
    }

    @Override
    public ActionDetailsViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View childView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.actions_details_row_item, parent, false);
        return new ActionDetailsViewHolder(childView);
    }

    @Override
    public void onBindChildViewHolder(ActionDetailsViewHolder holder, int flatPosition, ExpandableGroup group,
                                      int childIndex) {
        // The group must be an ActionModel, otherwise the cast throws. childIndex indexes that
        // group's own items.
        final ActionDetailsModel keyValueItem = ((ActionModel) group).getItems().get(childIndex);
        holder.setDetailKey(keyValueItem.getKey());
        holder.setDetailValue(keyValueItem.getValue());
    }

    @Override
    public void onBindGroupViewHolder(ActionsViewHolder holder, int flatPosition, ExpandableGroup group) {
        // The shown index is 1-based, so group 0 displays 1. The flat position also counts the
        // rows of expanded groups above, so the action is found by the group's own position.
        int groupIndex = getGroups().indexOf(group);
        holder.setActionIndex(groupIndex + 1);
        holder.setActionName(actions.get(groupIndex).getType().toString());
    }


}
