/*
 * Lists scenarios as rows of name and details, starting empty until items are added through the
 * ArrayAdapter methods. Each row's info icon gets this adapter as its click listener and the row
 * position as its tag, and onClick reads that tag back to fetch the scenario at that position.
 * Rows are recycled through a ViewHolder stored in the view's tag.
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

import melnenix.Database.room.Entities.QSScenario;

public class ScenariosListAdapter extends ArrayAdapter<QSScenario> implements View.OnClickListener{

    Context mContext;
    private int lastPosition = -1;

    // View lookup cache
    private static class ViewHolder {
       TextView scenarioName;
        TextView scenarioDescription;
        ImageView info;
    }

    public ScenariosListAdapter(Context context) {
        super(context, R.layout.scenarios_list_row_item);
        mContext=context;
    }

    @Override
    public void onClick(View v) {

        // getView set the tag to an Integer position, so the cast matches; a view without that tag
        // would fail here.
        int position=(Integer) v.getTag();
        Object object= getItem(position);
        QSScenario dataModel=(QSScenario) object;

        int viewId=v.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        QSScenario dataModel = getItem(position);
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

        viewHolder.scenarioName.setText(dataModel.getName());
        viewHolder.scenarioDescription.setText(dataModel.getDetails());
        // One listener serves every row, so the position tag set next is what tells the rows
        // apart, and it is rewritten on each bind.
        viewHolder.info.setOnClickListener(this);
        viewHolder.info.setTag(position);

        // Return the completed view to render on screen
        return result;
    }
}
