/*
 * Builds the five selectable themes as two parallel lists of name and resource id, one with each
 * theme's style id and one with the accent color id that style declares. The constructor runs
 * buildItemList once. That call fills themeIds as a side effect and returns the color list kept in
 * items, so index i in getItems and getThemeIds refers to the same theme.
 */
package fr.sylevel.g5markPro.viewModels;

import android.content.Context;
import android.content.res.TypedArray;

import fr.sylevel.g5markPro.R;

import java.util.ArrayList;

public class ThemeChangerViewModel {

    private ArrayList<KeyValueFormattedItem> items;

    private final int RED_THEME = R.style.AppTheme;
    private final int ORANGE_THEME = R.style.AppThemeOrange;
    private final int GREEN_THEME = R.style.AppThemeGreen;
    private final int BLUE_THEME = R.style.AppThemeBlue;
    private final int BLUE_GREY_THEME = R.style.AppThemeBlueGrey;

    private final int THEME_COUNT = 5;

    private Context context;
    public ThemeChangerViewModel(Context context){
        this.context = context;
        items = buildItemList();
    }


    /**
     * Themes are added in the same order to both lists; reordering or adding a theme in only one
     * block would make the color shown at a position select a different style.
     */
    private ArrayList<KeyValueFormattedItem> buildItemList(){
        ArrayList<KeyValueFormattedItem> lis = new ArrayList<KeyValueFormattedItem>(THEME_COUNT);

        lis.add(new KeyValueFormattedItem( "Red", RED_THEME));
        lis.add(new KeyValueFormattedItem("Orange", ORANGE_THEME));
        lis.add(new KeyValueFormattedItem("Green", GREEN_THEME));
        lis.add(new KeyValueFormattedItem("Blue", BLUE_THEME));
        lis.add(new KeyValueFormattedItem("Blue Grey", BLUE_GREY_THEME));

        themeIds = lis;

        ArrayList<KeyValueFormattedItem> li = new ArrayList<KeyValueFormattedItem>(THEME_COUNT);

        li.add(new KeyValueFormattedItem( "Red", getColorFromTheme(RED_THEME)));
        li.add(new KeyValueFormattedItem("Orange", getColorFromTheme(ORANGE_THEME)));
        li.add(new KeyValueFormattedItem("Green", getColorFromTheme(GREEN_THEME)));
        li.add(new KeyValueFormattedItem("Blue", getColorFromTheme(BLUE_THEME)));
        li.add(new KeyValueFormattedItem("Blue Grey", getColorFromTheme(BLUE_GREY_THEME)));

        return li;
    }

    public ArrayList<KeyValueFormattedItem> getItems(){
        return items;
    }


    private int getColorFromTheme(int themeName){

        // Only one attribute is requested, so index 0 of the TypedArray is mPrimaryColorAccent.
        // getResourceId yields the referenced color resource id, not a resolved color, and
        // R.color.colorPrimary when the style has no such reference.
        int[] attrs = { R.attr.mPrimaryColorAccent };
        TypedArray ta = context.obtainStyledAttributes(themeName, attrs);

        int colorId = ta.getResourceId(0, R.color.colorPrimary);

        ta.recycle();

        return colorId;
    }

    private ArrayList<KeyValueFormattedItem> themeIds;

    public ArrayList<KeyValueFormattedItem> getThemeIds(){
        return themeIds;
    }
}
