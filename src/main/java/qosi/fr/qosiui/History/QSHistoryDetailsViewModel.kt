/*
 * Turns each test of the given cycle into a result item of action, status and final metrics, built
 * once when the model is created; a cycle whose tests are null throws.
 */
package qosi.fr.qosiui.History

import qosi.fr.qosiui.Test.QSTestResultItem

import melnenix.Database.room.Entities.QSCycle

class QSHistoryDetailsViewModel(val cycle: QSCycle) {

    private fun buildResutlItemsFromCycle(cycle: QSCycle) : ArrayList<QSTestResultItem> {
        val res = ArrayList<QSTestResultItem>(0)

        cycle.tests!!.forEach { t ->
            res.add(QSTestResultItem(t.action, t.status, t.finalMetrics))
        }

        return res
    }

    var itemQS = buildResutlItemsFromCycle(cycle)
}
