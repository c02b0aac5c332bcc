package melnenix.Database.room.Entities

import java.io.Serializable

import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfiguration
import melnenix.TestModule.Model.QSNetworkFamily

/**
 * One configuration of an action. equals and hashCode cover the constructor values only, so the
 * row ids do not keep two identical configurations apart in a set.
 */
data class QSActionConfiguration(
    var objectId: Long,
    var isEndlessMode: Boolean,
    var isDefault: Boolean,
    var techno: QSNetworkFamily?,
    var timeout: Long,
    var waitDuration: Long,
    var extra: QSExtraConfiguration?
) : Serializable {
    var id: Int = 0
    var idQSActionFactory: Long = 0

    /**
     * The settings shown to the user, in a fixed order.
     */
    val keyValues: LinkedHashMap<String, Any?>
        get() {
            val result = LinkedHashMap<String, Any?>()
            techno?.let { result["techno"] = QSNetworkFamily.getStringFromFamily(it) }
            result["timeout"] = timeout
            result["waitDuration"] = waitDuration
            result["endlessMode"] = isEndlessMode
            return result
        }
}
