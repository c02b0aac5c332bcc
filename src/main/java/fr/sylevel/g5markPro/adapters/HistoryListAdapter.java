/*
 * Shows history entries, each pairing a cycle with its scenario, as list rows holding the scenario
 * name and the formatted cycle script date, in the same row layout the scenario list uses. getView
 * reuses a recycled row by reading the ViewHolder saved in its tag, and only inflates the layout
 * and looks up views when there is none. A missing scenario or cycle shows " N/A " in its text
 * field.
 */
package fr.sylevel.g5markPro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.sylevel.g5markPro.R;
import fr.sylevel.g5markPro.model.QSCyclePlusQSScenario;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class HistoryListAdapter extends ArrayAdapter<QSCyclePlusQSScenario> {

    Context mContext;
    private int lastPosition = -1;
    /**
     * Formats the script date as two-digit day, month and year, then hours on a 24-hour clock and
     * minutes.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm", Locale.FRANCE);

    // View lookup cache
    private static class ViewHolder {
        TextView scenarioName;
        TextView scenarioDescription;
        ImageView info;
    }

    public HistoryListAdapter(Context context, List<QSCyclePlusQSScenario> scenarios) {
        super(context, R.layout.scenarios_list_row_item, scenarios);
    }

    /**
     * Starts with no items, so rows appear only after items are added through the ArrayAdapter
     * methods.
     */
    public HistoryListAdapter(Context context) {
        super(context, R.layout.scenarios_list_row_item);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        QSCyclePlusQSScenario dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.scenarios_list_row_item, parent, false);
            viewHolder.scenarioName = (TextView) convertView.findViewById(R.id.name);
            viewHolder.scenarioDescription = (TextView) convertView.findViewById(R.id.description);
            viewHolder.info = (ImageView) convertView.findViewById(R.id.item_info);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

        lastPosition = position;

        // A null scenario gives " N/A " instead of a name, so the row still shows its date.
        viewHolder.scenarioName.setText(dataModel.getScenario()==null?" N/A ":dataModel.getScenario().getName());
        viewHolder.scenarioDescription.setText(dataModel.getCycle()!=null?dateFormat.format(dataModel.getCycle().getScriptDate()):" N/A ");
        // Rewritten on every bind, so a recycled row's icon always carries the position it now
        // shows.
        viewHolder.info.setTag(position);

        // Return the completed view to render on screen
        return result;
    }
}
