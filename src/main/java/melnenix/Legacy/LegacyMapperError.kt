/*
 * Lists the ways moving the former history can fail.
 */
package melnenix.Legacy

enum class LegacyMapperError {
    cannotFindScenario
}
