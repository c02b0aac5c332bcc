package melnenix.Database.room.Entities

import java.util.HashMap

import melnenix.TestModule.Interfaces.IQSSerialize

/**
 * An incident ticket waiting to be sent. objectId is the server's id once created; idQSCycle is
 * the server id of the linked cycle, or -1 while a cycle is yet to be linked.
 */
class QSIncidentTicket : IQSSerialize {
    var id: Int = 0
    var objectId: Int? = null
    var idQSCycle: Int? = null

    override fun getSerialized(): HashMap<String, Any?> {
        val result: HashMap<String, Any?> = HashMap()
        objectId?.let { result["objectId"] = it }
        result["idQSCycle"] = idQSCycle
        return result
    }
}
