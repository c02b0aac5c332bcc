/*
 * Holds one dashboard section header row, looking up its title view once when the holder is built
 * so binding code can set the text through getHeaderTitle.
 */
package fr.sylevel.g5markPro.viewModels;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.sylevel.g5markPro.R;

public class DashboardHeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView headerTitle;

    DashboardHeaderViewHolder(View view) {
        super(view);

        headerTitle = (TextView) view.findViewById(R.id.dashboard_header_title);
    }

    public TextView getHeaderTitle() { return headerTitle; }
}
