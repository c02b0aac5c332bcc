/*
 * Formats Dates as text and parses text back into Dates, using three fixed patterns for date-time,
 * date only and time only. The companion object lets callers use these helpers without an
 * instance. Each call builds a fresh SimpleDateFormat, so no formatter is shared between threads.
 * Formatting uses the default locale, while the one-argument date and dateOnly parsers use
 * Locale.FRANCE.
 */
package melnenix.Collector

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The class define the default parameter for data collection
 */
class QSDataCollectorDefaults {

    companion object {
        var serverDateFormat = "yyyy-MM-dd HH:mm:ss"
            private set

        var dateOnlyFormat = "yyyy-MM-dd"
            private set

        var timeOnlyFormat = "HH:mm:ss"
            private set

        fun formattedDate(_date: Date): String = SimpleDateFormat(serverDateFormat, Locale.getDefault())
            .format(_date)

        fun formattedDate(_date: Date, _format: String): String = SimpleDateFormat(_format,
                Locale.getDefault()).format(_date)

        fun formattedDateOnly(_date: Date): String = SimpleDateFormat(dateOnlyFormat, Locale.getDefault())
            .format(_date)

        fun formattedTimeOnly(_date: Date): String = SimpleDateFormat(timeOnlyFormat, Locale.getDefault())
            .format(_date)

        /**
         * parse reads from the start of the text and throws ParseException when it does not fit
         * serverDateFormat; any characters after a match are ignored.
         */
        fun date(_stringDate: String): Date = SimpleDateFormat(serverDateFormat, Locale.FRANCE).parse(_stringDate)

        fun date(_stringDate: String, _format: String): Date = SimpleDateFormat(_format, Locale.getDefault())
            .parse(_stringDate)

        fun dateOnly(_stringDate: String): Date = SimpleDateFormat(dateOnlyFormat, Locale.FRANCE).parse(_stringDate)
    }
}
