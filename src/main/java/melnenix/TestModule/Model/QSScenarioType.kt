/*
 * The kind of test scenario: custom, full test or speed test.
 */
package melnenix.TestModule.Model

enum class QSScenarioType {
    CUSTOM,
    FULLTEST,
    SPEEDTEST
}
