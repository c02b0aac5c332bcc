package melnenix.TestModule.Model

import android.content.Context

/**
 * Bit units count bits per second, o units count octets (bytes) per second. stringValue is the
 * stored and displayed label; the short name is the English label shown outside French locales.
 */
enum class QSBitrateUnit(val stringValue: String, private val englishShortName: String) {
    bps("bps", "bps"),
    kbps("kbps", "kbps"),
    mbps("Mbps", "Mbps"),
    ops("o/s", "B/s"),
    kops("Ko/s", "KB/s"),
    mops("Mo/s", "MB/s");

    fun getLocalizedShortName(context: Context): String =
        if (context.resources.configuration.locales.get(0).language == "fr") stringValue else englishShortName

    companion object {
        /**
         * Returns null for a string that is no unit's stringValue.
         */
        @JvmStatic
        fun enumFromString(stringValue: String?): QSBitrateUnit? = values().firstOrNull { it.stringValue == stringValue }
    }
}
