/*
 * Caches the title text and icon image views of one theme-choice row in a RecyclerView, so an
 * adapter can bind them through the getters.
 */
package fr.sylevel.g5markPro.viewModels;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.sylevel.g5markPro.R;

public class ThemeChangerViewHolder extends RecyclerView.ViewHolder {

    ImageView icone;
    TextView themeTitleView;
    int themeColor;

    public ThemeChangerViewHolder(@NonNull View itemView) {
        super(itemView);
        // Looked up once per holder, and an id absent from the layout leaves the field null.
        themeTitleView = (TextView) itemView.findViewById(R.id.theme);
        icone = (ImageView) itemView.findViewById(R.id.icone);
    }

    public ImageView getIcone() {
        return icone;
    }

    public TextView getThemeTitleView() {
        return themeTitleView;
    }
}
