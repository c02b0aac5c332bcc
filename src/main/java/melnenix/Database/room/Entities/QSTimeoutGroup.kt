package melnenix.Database.room.Entities

import java.io.Serializable

/**
 * A timeout group of a scenario, kept with the scenario's row id.
 */
class QSTimeoutGroup : Serializable {
    var id: Long = 0
    var idScenario: Long = 0
}
