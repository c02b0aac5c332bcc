package melnenix.TestModule.Model

enum class QSServerChoicePolicy(val code: Int, val stringValue: String) {
    none(0, "NONE");

    companion object {
        /**
         * Returns null for an unknown code.
         */
        @JvmStatic
        fun enumFromInt(code: Int): QSServerChoicePolicy? = values().firstOrNull { it.code == code }

        /**
         * Matches stringValue exactly; returns null when nothing matches.
         */
        @JvmStatic
        fun enumFromString(stringValue: String): QSServerChoicePolicy? = values().firstOrNull { it.stringValue == stringValue }
    }
}
