package melnenix.Legacy

/**
 * A cycle of the former history, with its tests in the order they ran. absoluteTime is in
 * seconds since the epoch.
 */
class CycleHistoric(
    val scenarioType: ScenarioType,
    val absoluteTime: Long,
    val locationType: LocationType,
    val serverName: String?,
    val city: String?,
    val serviceProviderName: String?,
    val simMccMnc: String?,
    val details: List<TestHistoric>
)
