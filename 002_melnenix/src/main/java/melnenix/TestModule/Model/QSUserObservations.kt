package melnenix.TestModule.Model

class QSUserObservations(
    val locationType: QSLocationType,
    val locationDetails: String,
    val comment: String,
    val extra: String
) {

    companion object {
        @JvmStatic
        fun deserialize(data: Array<String>): QSUserObservations {
            // valueOf matches constant names such as "indoor", not stringValue, and throws if none
            // match.
            return QSUserObservations(
                QSLocationType.valueOf(data[0]),
                data[1],
                data[2],
                data[3]
            )

        }
    }
}
