package melnenix.TestModule.Model

import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfiguration

/**
 * One action of a scenario as it is run: what to test (type, resource) and how (idConfig of the
 * configuration used, timeout and waitDuration in seconds, endless mode, type specific extra).
 */
class QSAction(
    val type: QSActionType,
    val resource: String?,
    val idConfig: Long,
    val timeout: Long,
    val waitDuration: Long,
    val isEndlessMode: Boolean,
    val extra: QSExtraConfiguration?
)
