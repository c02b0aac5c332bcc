package melnenix.Database.room.Entities

import java.io.Serializable

import melnenix.TestModule.Model.QSActionType

/**
 * One action of a scenario (type and resource). Its configurations are kept in their own table,
 * keyed by this row's id.
 */
class QSActionFactory : Serializable {
    var id: Long = 0
    var objectId: Long = 0
    var type: QSActionType? = null
    var resource: String? = null
    var idScenario: Long = 0

    // Not stored
    var configurations: HashSet<QSActionConfiguration>? = null
    var defaultConfiguration: QSActionConfiguration? = null

    /**
     * The configuration flagged as default, or null when none is.
     */
    fun obtainDefaultConfiguration(): QSActionConfiguration? {
        return configurations?.firstOrNull { it.isDefault }
    }

    override fun toString(): String {
        return "QSActionFactory(id=$id, objectId=$objectId, type=$type, resource=$resource)"
    }
}
