package melnenix.Legacy

/**
 * Kind of a former history cycle.
 */
enum class ScenarioType {
    FULL,
    QUICK,
    CUSTOM
}
