package qosi.fr.qosiui.Common

/**
 * Something whose data can be reloaded on demand.
 */
interface IQSUpdateData {
    fun update()
}
