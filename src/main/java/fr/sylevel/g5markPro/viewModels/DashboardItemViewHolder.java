/*
 * Holds the key and value text views of one dashboard row; DashboardSection creates it through the
 * package-private constructor and fills the views in onBindItemViewHolder.
 */
package fr.sylevel.g5markPro.viewModels;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.sylevel.g5markPro.R;

public class DashboardItemViewHolder extends RecyclerView.ViewHolder  {
    private final TextView key;
    private final TextView value;
    private final View rootView;

    DashboardItemViewHolder(View view) {
        super(view);
        rootView = view;

        key = (TextView) view.findViewById(R.id.action_detail_key);
        value = (TextView) view.findViewById(R.id.action_detail_value);
    }

    public TextView getKey(){ return key; }
    public TextView getValue() { return value; }
}
