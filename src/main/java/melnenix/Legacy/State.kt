package melnenix.Legacy

/**
 * Outcome of a former history test.
 */
enum class State {
    CO, OK, EC, HR, TO, NOTSPECIFIED
}
