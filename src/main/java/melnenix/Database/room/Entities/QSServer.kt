package melnenix.Database.room.Entities

import java.io.Serializable

/**
 * A measurement server from the downloaded list, keyed by its server-side id.
 */
class QSServer : Serializable {
    var objectId: Long = 0
    var name: String? = null

    override fun toString(): String {
        return "QSServer(objectId=$objectId, name=$name)"
    }
}
