/*
 * Expandable list group that pairs a title with its ActionDetailsModel rows, via the expandable
 * RecyclerView library's ExpandableGroup.
 */
package fr.sylevel.g5markPro.model;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class ActionModel extends ExpandableGroup<ActionDetailsModel> {


    public ActionModel(String title, List<ActionDetailsModel> items) {
        super(title, items);
    }
}
