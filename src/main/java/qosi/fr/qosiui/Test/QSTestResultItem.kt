package qosi.fr.qosiui.Test

import melnenix.TestModule.Model.QSActionType
import melnenix.TestModule.Model.QSTestMetrics
import melnenix.TestModule.Model.QSTestStatus

/**
 * One test's result: its action, status and metrics.
 */
data class QSTestResultItem(val actionType: QSActionType?, val status: QSTestStatus?, val metrics: QSTestMetrics)
