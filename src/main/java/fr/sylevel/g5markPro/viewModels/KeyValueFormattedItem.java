/*
 * Key/value pair that Android can carry in a Parcel, with the key written as a string and the
 * value through Parcel's generic value encoding.
 */
package fr.sylevel.g5markPro.viewModels;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class KeyValueFormattedItem implements Parcelable {

    private String key;
    private Object value;

    public KeyValueFormattedItem(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    protected KeyValueFormattedItem(Parcel in) {
       key = in.readString();
       // Reads in the same order writeToParcel writes, key first and then value. This class's
       // loader resolves Parcelable or Serializable values.
       value = in.readValue(getClass().getClassLoader());
    }

    public String getKey() {
        return this.key;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeValue(value);
    }

    /**
     * Static CREATOR that Android uses to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<KeyValueFormattedItem> CREATOR = new Creator<KeyValueFormattedItem>() {
        @NonNull
        @Override
        public KeyValueFormattedItem createFromParcel(@NonNull Parcel in) {
            return new KeyValueFormattedItem(in);
        }

        @NonNull
        @Override
        public KeyValueFormattedItem[] newArray(int size) {
            return new KeyValueFormattedItem[size];
        }
    };

}
