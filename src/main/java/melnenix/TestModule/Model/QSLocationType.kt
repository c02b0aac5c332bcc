/*
 * Maps each location category to a fixed integer code and an uppercase string, and converts either
 * form back to its constant. Each constant overrides the two abstract properties, and the
 * companion lookups scan values() in declaration order, returning null when nothing matches.
 */
package melnenix.TestModule.Model

enum class QSLocationType {

    /**
     * The string NOTSPECIFIED differs from the constant name unspecified, so name-based valueOf
     * cannot stand in for enumFromString here.
     */
    unspecified {
        override val code: Int = 1
        override val stringValue: String = "NOTSPECIFIED"
    },

    indoor {
        override val code: Int = 2
        override val stringValue: String = "INDOOR"
    },

    outdoor {
        override val code: Int = 3
        override val stringValue: String = "OUTDOOR"
    },

    car {
        override val code: Int = 4
        override val stringValue: String = "CAR"
    },

    metro {
        override val code: Int = 5
        override val stringValue: String = "METRO"
    },

    train {
        override val code: Int = 6
        override val stringValue: String = "TRAIN"
    },

    repeated {
        override val code: Int = 7
        override val stringValue: String = "REPEATED"
    },

    adsl {
        override val code: Int = 8
        override val stringValue: String = "ADSL"
    },

    fiber {
        override val code: Int = 9
        override val stringValue: String = "FIBER"
    },

    rtc {
        override val code: Int = 10
        override val stringValue: String = "RTC"
    },

    others {
        override val code: Int = 11
        override val stringValue: String = "OTHERS"
    };


    /**
     * Codes run 1 to 11 without repeats, so enumFromInt finds at most one match; a repeated code
     * would make the earlier constant win.
     */
    abstract val code: Int
    abstract val stringValue: String

    companion object {

        @JvmStatic
        fun enumFromInt(code: Int): QSLocationType? {
            for (value in values()) {
                if (value.code == code) {
                    return value
                }
            }
            return null
        }

        @JvmStatic
        fun enumFromString(stringValue: String): QSLocationType? {
            for (value in values()) {
                // The match is exact and case-sensitive: "INDOOR" returns indoor, but "indoor"
                // returns null.
                if (value.stringValue == stringValue) {
                    return value
                }
            }
            return null
        }
    }
}
