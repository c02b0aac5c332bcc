package melnenix.SystemMetrics.Job

/**
 * The source of a location fix; disabled when location is off, unknown for an unnamed source.
 */
enum class QSLocationProvider {
    gps,
    network,
    passive,
    fused,
    disabled,
    unknown;

    companion object {
        /**
         * Maps a LocationManager provider name ("gps", "network", "passive", "fused") to its
         * constant; any other name, or null, gives unknown.
         */
        fun getQSLocationProviderFromString(provider: String?): QSLocationProvider =
            listOf(gps, network, passive, fused).firstOrNull { it.name == provider } ?: unknown
    }
}
