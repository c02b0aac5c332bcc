/*
 * Shows key-value items as rows holding the key text and the value's toString, recycling rows
 * through a ViewHolder kept in each view's tag. The constructors only forward their arguments to
 * ArrayAdapter. getView always inflates scenario_details_row_item itself, so a layout or text view
 * id passed in does not shape these rows.
 */
package fr.sylevel.g5markPro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fr.sylevel.g5markPro.R;
import fr.sylevel.g5markPro.viewModels.KeyValueFormattedItem;

import java.util.HashMap;
import java.util.List;

public class ScenarioDetailsAdapter extends ArrayAdapter<KeyValueFormattedItem> {

    private HashMap scenarioKeyValues = null;


    // View lookup cache
    private static class ViewHolder {
       TextView scenarioDetailKey;
        TextView scenarioDetailValue;
    }

    public ScenarioDetailsAdapter(Context context, int resource, List<KeyValueFormattedItem> objects) {
        super(context, resource, objects);
    }

    public ScenarioDetailsAdapter(Context context, int resource, int textViewResourceId, List<KeyValueFormattedItem> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * Starts with no items; rows appear once items are added through the ArrayAdapter methods.
     */
    public ScenarioDetailsAdapter(Context context) {
        super(context, R.layout.scenario_details_row_item);
    }

    public ScenarioDetailsAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        KeyValueFormattedItem dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // Views are inflated and looked up only for a new row; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.scenario_details_row_item, parent, false);
            viewHolder.scenarioDetailKey = (TextView) convertView.findViewById(R.id.scenario_detail_key);
            viewHolder.scenarioDetailValue = (TextView) convertView.findViewById(R.id.scenario_detail_value);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        viewHolder.scenarioDetailKey.setText(dataModel.getKey());
        // Values of any type are shown through toString, so a null value throws here.
        viewHolder.scenarioDetailValue.setText(dataModel.getValue().toString());

        // Return the completed view to render on screen
        return result;
    }
}
