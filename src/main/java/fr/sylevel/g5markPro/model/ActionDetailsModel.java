/*
 * Key/value detail row used as the child item type of ActionModel groups; both constructors just
 * forward their arguments to KeyValueFormattedItem.
 */
package fr.sylevel.g5markPro.model;

import android.os.Parcel;

import fr.sylevel.g5markPro.viewModels.KeyValueFormattedItem;

public class ActionDetailsModel extends KeyValueFormattedItem  {


    protected ActionDetailsModel(Parcel in) {
        super(in);
    }


    public ActionDetailsModel(String key, Object value) {
        super(key,value);
    }


}
