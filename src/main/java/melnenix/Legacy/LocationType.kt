package melnenix.Legacy

/**
 * Where a former history cycle was run.
 */
enum class LocationType {
    INDOOR, HOME, OUTDOOR, CAR, METRO, TRAIN, OFFICE, COMMERCIAL, URBAN, REPEATED, SEASONAL, COUNTRYSIDE, NOTSPECIFIED
}
