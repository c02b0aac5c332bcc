package melnenix.SystemMetrics.Utils;

import android.net.TrafficStats;

import melnenix.SystemMetrics.Job.QSTrafficsData;

public class QSGlobalTraffic {

    /**
     * The bytes the device received and sent on all interfaces since boot (-1 where the kernel
     * does not count them).
     */
    public static QSTrafficsData getAllBytes() {
        QSTrafficsData data = new QSTrafficsData();
        data.setGlobalDownloadTraffic(TrafficStats.getTotalRxBytes());
        data.setGlobalUploadTraffic(TrafficStats.getTotalTxBytes());
        return data;
    }
}
