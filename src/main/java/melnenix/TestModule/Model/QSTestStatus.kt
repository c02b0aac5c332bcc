/*
 * Pairs each test outcome with a numeric code and a text label; the companion lookups turn either
 * form back into a constant by scanning the constants in declaration order, returning the first
 * match or null.
 */
package melnenix.TestModule.Model

/**
 * Codes run from 0 to 6 here, while QSLocationType codes start at 1.
 */
enum class QSTestStatus {
    ok {
        override val code: Int = 0
        override val stringValue: String = "OK"
    },

    failed {
        override val code: Int = 1
        override val stringValue: String = "FAILED"
    },

    offline {
        override val code: Int = 2
        override val stringValue: String = "OFFLINE"
    },

    timeout {
        override val code: Int = 3
        override val stringValue: String = "TIMEOUT"
    },

    unspecified {
        override val code: Int = 4
        override val stringValue: String = "UNSPECIFIED"
    },

    /**
     * This constant's stringValue is "DISCONNECTED", which differs from its name.
     */
    dropped {
        override val code: Int = 5
        override val stringValue: String = "DISCONNECTED"
    },

    buffered {
        override val code: Int = 6
        override val stringValue: String = "BUFFERED"
    };


    /**
     * Each constant overrides both properties, and the seven codes are distinct, so enumFromInt
     * matches at most one constant.
     */
    abstract val code: Int
    abstract val stringValue: String

    companion object {

        /**
         * Returns null for any code outside 0 to 6.
         */
        @JvmStatic
        fun enumFromInt(code: Int): QSTestStatus? {
            // values() returns a fresh array on each call, so each lookup is a linear scan over
            // seven constants.
            for (value in values()) {
                if (value.code == code) {
                    return value
                }
            }
            return null
        }

        /**
         * Matching is exact and case-sensitive, so "ok" or "DROPPED" returns null; dropped is
         * found only by "DISCONNECTED".
         */
        @JvmStatic
        fun enumFromString(stringValue: String): QSTestStatus? {
            for (value in values()) {
                if (value.stringValue == stringValue) {
                    return value
                }
            }
            return null
        }
    }
}
