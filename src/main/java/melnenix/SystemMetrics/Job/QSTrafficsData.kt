package melnenix.SystemMetrics.Job

import melnenix.TestModule.Model.QSTrafficDirection

/**
 * Device-wide byte counters: received (download) and sent (upload).
 */
class QSTrafficsData {
    var globalDownloadTraffic: Long? = null
    var globalUploadTraffic: Long? = null

    /**
     * The counter of a direction; stationary adds both. A missing counter counts as 0.
     */
    fun getTraffic(direction: QSTrafficDirection): Long = when (direction) {
        QSTrafficDirection.download -> globalDownloadTraffic ?: 0
        QSTrafficDirection.upload -> globalUploadTraffic ?: 0
        QSTrafficDirection.stationary -> (globalDownloadTraffic ?: 0) + (globalUploadTraffic ?: 0)
    }
}
