/*
 * Lists theme choices in a RecyclerView. Each row shows the key of the item at its position and a
 * swatch colored from that item's value, which is read as a color resource id. A click on the row
 * passes the value at the same position in themeIds to the listener, so items and themeIds are
 * parallel lists.
 */
package fr.sylevel.g5markPro.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import fr.sylevel.g5markPro.R;
import fr.sylevel.g5markPro.viewModels.KeyValueFormattedItem;
import fr.sylevel.g5markPro.viewModels.ThemeChangerViewHolder;
import fr.sylevel.g5markPro.views.ThemeChangerFragment;

import java.util.ArrayList;

public class ThemeChangerListAdapter extends RecyclerView.Adapter<ThemeChangerViewHolder> {

    private ArrayList<KeyValueFormattedItem> items;
    private ArrayList<KeyValueFormattedItem> themeIds;
    private Context context;
    private final ThemeChangerFragment.OnThemeChangedListener mListener;

    private static final String TAG = "ThemeChgrAdapter";

    public ThemeChangerListAdapter(ArrayList<KeyValueFormattedItem> items, Context context, ThemeChangerFragment.OnThemeChangedListener mListener, ArrayList<KeyValueFormattedItem> themeIds) {
        this.items = items;
        this.context = context;
        this.mListener = mListener;
        this.themeIds = themeIds;
    }

    @Override
    public ThemeChangerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_keyvalueformatteditem, parent, false);
        return new ThemeChangerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ThemeChangerViewHolder holder, final int position) {
        holder.getThemeTitleView().setText(items.get(position).getKey());

        // The value is cast to int and resolved as a color resource, so it must be an Integer
        // resource id.
        int intColor = ContextCompat.getColor(context, ((int) items.get(position).getValue()));

        holder.getIcone().setBackgroundColor(intColor);

        // Masking drops the alpha byte for the log text; for example 0xFF3F51B5 becomes "#3F51B5".
        String sColor = String.format("#%06X", 0xFFFFFF & intColor);

        Log.d(TAG, "name ="+items.get(position).getKey()+"  color ="+sColor);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, clicks do nothing.
                if (null != mListener) {
                    // Notify the listener that a theme has been selected.
                    mListener.onThemeChanged((int) themeIds.get(position).getValue());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from items alone, so themeIds needs at least as many entries for
        // clicks to work.
        return items.size();
    }
}
