package melnenix.Receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import melnenix.Monitoring.QSMonitoringEngine
import melnenix.QOSI

/**
 * Woken by the repeating alarm of QOSI.startMonitoring: the first tick opens the stand-alone
 * session, each tick adds a log to it, and the logs go to the server once they pass the batch size.
 */
class AlarmReceiverForStandAloneMonitoring : BroadcastReceiver() {

    companion object {
        // One engine for all ticks, so its pool and event listener are not made again each time.
        private var engine: QSMonitoringEngine? = null
    }

    override fun onReceive(context: Context, intent: Intent?) {
        val monitoringEngine = engine ?: QSMonitoringEngine(context).also { engine = it }
        if (!QOSI.isMonitoring()) {
            if (monitoringEngine.initialize() < 0) return
        } else {
            // A session restored after a restart: the engine counts its logs under this id.
            monitoringEngine.currentSessionId = QOSI.monitoringSessionId
        }
        monitoringEngine.collect(System.currentTimeMillis(), QOSI.monitoringSessionId)
        // Until the server knows the session, the session itself is sent; then its logs.
        monitoringEngine.send(QOSI.standAloneDistantMonitoringSessionId > 0)
    }
}
