package melnenix.Database.room.Converters;

import java.util.Date;

/**
 * Stores a Date as its milliseconds since the epoch.
 */
public class DateConverter {

    public static Date longToDate(Long value) {
        return value == null ? null : new Date(value);
    }

    public static Long dateToLong(Date date) {
        return date == null ? null : date.getTime();
    }
}
