/*
 * Takes snapshots of device metrics and stores them in a local Room database as monitoring logs
 * tied to a session, and starts uploads of those logs or sessions. The constructor gets the
 * metrics manager and registers the engine as its event listener, so every traceEvent callback
 * becomes a collect call. initialize creates the session row and publishes its id through QOSI;
 * collect, send and sendAll then work against that id. All database and upload work runs on a
 * single-thread pool, and every caller blocks on the returned future, so the work runs one job at
 * a time while the calling thread waits.
 */
package melnenix.Monitoring

import android.content.Context
import android.util.Log
import java.util.Date
import java.util.Timer
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import melnenix.Collector.QSDataCollector
import melnenix.Database.room.Entities.QSMonitoringLog
import melnenix.Database.room.Entities.QSMonitoringSession
import melnenix.Database.room.QSDatabase
import melnenix.Database.room.QSDatabaseHelper
import melnenix.QOSI
import melnenix.SystemMetrics.Interfaces.IProgressResult
import melnenix.SystemMetrics.QSSystemMetricsManager
import melnenix.TestModule.Interfaces.IQSEventListener
import melnenix.TestModule.Model.Exceptions.QSGenericException
import melnenix.Webservices.AccessToken

class QSMonitoringEngine(context: Context) : IQSEventListener {

    /**
     * Set to this in init; traceEvent reaches collect through this reference.
     */
    var that: QSMonitoringEngine? = null
    var qsSystemMetricsManager: QSSystemMetricsManager? = null
    /**
     * Comes from the helper's singleton using the application context, not the constructor's
     * context.
     */
    private val db: QSDatabase
    var mTimer :Timer?=null
    private val pool: ExecutorService?
    var bddBatchSize  = QOSI.monitoringBatchSize.toInt()
    /**
     * Stays 0 until initialize runs, then holds the new row id, or -1 if creating the row failed.
     */
    var currentSessionId : Long = 0
    var context: Context? = null


    companion object {
        var TAG = "MonitoringEngine"
            private set
    }
    init {
        try {
            // If getInstance throws, the manager stays null, and initialize later returns -1.
            qsSystemMetricsManager = QSSystemMetricsManager.getInstance(QOSI.applicationContext)
            this.qsSystemMetricsManager?.init()
        } catch (e: QSGenericException) {
            e.printStackTrace()
        }

        // One thread means every insert and upload runs in submission order, never concurrently.
        pool = Executors.newFixedThreadPool(1)
        db = QSDatabaseHelper.getInstance(QOSI.applicationContext)
        that = this
        // Create a new Timer
        mTimer = Timer()
        // After this registration, events from the metrics manager arrive in traceEvent.
        this.qsSystemMetricsManager?.eventListener = this
        this.context = context
    }

    /**
     * Reads the current metrics, builds one log for the given session and blocks until it is
     * inserted; timestamp is epoch milliseconds, and type defaults to timer.
     */
    fun collect(timestamp: Long,idMonitoringCycle: Long,event: String ? =null,type : QSMonitoringLogType?= QSMonitoringLogType.timer)
    {
        try {
            // Each of these reads yields null when the manager is null, and setEntities then
            // receives nulls.
            val networkData = qsSystemMetricsManager?.qsNetworkData
            val cellularData = qsSystemMetricsManager?.qsCellularData
            val wifiData = qsSystemMetricsManager?.qsWifiData
            val gpsData = qsSystemMetricsManager?.qsgpsData
            val trafficsData = qsSystemMetricsManager?.qsTrafficsData
            val deviceData = qsSystemMetricsManager?.qsDeviceData

            val monitoringLog = QSMonitoringLog()
            monitoringLog.setEntities(cellularData,gpsData,wifiData,networkData,trafficsData,deviceData)
            monitoringLog.idMonitoringSession=idMonitoringCycle
            monitoringLog.date =Date(timestamp)
            monitoringLog.setEventName(event)
            monitoringLog.setType(type)
            // A failed insert returns -1 and is only logged. Other exceptions come back from get()
            // as ExecutionException, which is printed.
            val future = pool!!.submit(object : Callable<Long> {
                override fun call(): Long {
                    var id = -1L
                    try {
                        id = db.qsMonitoringLogDao().insert(monitoringLog)
                        Log.d(TAG, "inserted monitoringData id =" + id)
                    } catch (e: RejectedExecutionException) {
                        Log.e(TAG,"error : "+e.localizedMessage)
                    } catch (e: NullPointerException) {
                        Log.e(TAG,"error : "+e.localizedMessage)
                    }
                    return id
                }
            })

            // Waits for the insert to finish; the returned row id is not used.
            future.get()
        } catch (e: QSGenericException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }

    }
    /**
     * Returns the new session row id, or -1 when the manager is null, the insert hits a caught
     * exception, or the wait fails.
     */
    fun initialize() : Long{
        if (this .qsSystemMetricsManager == null){
            Log.e(TAG, "unable to initialize Stand Alone Monitoring Manager : SystemMetricsManager is null")
            return -1L
        }
        val monitoringCycle = QSMonitoringSession()
        val deviceData = qsSystemMetricsManager!!.qsDeviceData
        val networkData = qsSystemMetricsManager!!.qsNetworkData
        monitoringCycle.setProperties(deviceData,networkData)
        monitoringCycle.date = Date(System.currentTimeMillis())
        monitoringCycle.token = AccessToken.getAccessToken(QSSystemMetricsManager.context)

        monitoringCycle.isStandAlone =true
        var bddId = -1L
        try {
            // The callable returns null for caught exceptions, which the elvis maps to -1.
            bddId = pool!!.submit(object : Callable<Long> {
                override fun call(): Long? {
                    try {
                        val id = db.qsMonitoringSessionDao().insert(monitoringCycle)
                        Log.d(TAG, "inserted monitoringCycle = $id")
                        return id
                    } catch (e: RejectedExecutionException) {
                        return null
                    } catch (e: NullPointerException) {
                        return null
                    }
                }
            }).get() ?: -1L
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }

        // These steps run whatever the insert outcome, so a failed insert publishes -1 and still
        // sets the monitoring flag.
        currentSessionId = bddId
        QOSI.monitoringSessionId = bddId
        QOSI.setIsMonitoring(true)
        return bddId

    }

    /**
     * Only detaches the listener, so traceEvent stops producing logs; the pool stays usable for
     * later send calls.
     */
    fun stop(){
        qsSystemMetricsManager?.removeEventListener()
    }
    /**
     * Uploads only when the log count for currentSessionId exceeds bddBatchSize; the logs branch
     * sends using the QOSI session ids rather than currentSessionId.
     */
    fun send(sendOnlyLogs : Boolean )
    {
        if (sendOnlyLogs){
            Log.d(TAG, ">>>>>>>>>> will try to send  only logs")

            val future = pool!!.submit {
                try {
                    val count = db.qsMonitoringLogDao().getBddSize(currentSessionId)
                    if (count > bddBatchSize) {
                        QSDataCollector.sendMonitoringLogsToServer(QOSI.monitoringSessionId,QOSI.standAloneDistantMonitoringSessionId)

                    }
                } catch (e: RejectedExecutionException) {
                } catch (e: NullPointerException) {
                }
            }
            // Exceptions other than the two caught in the task come back from get as
            // ExecutionException, which this method does not catch.
            future.get()
        }
        else{
            Log.d(TAG, ">>>>>>>>>> will try to send standalone session + logs")

            val future = pool!!.submit {
                try {
                    val count = db.qsMonitoringLogDao().getBddSize(currentSessionId)
                    if (count > bddBatchSize) {
                        QSDataCollector.sendMonitoringSessionToServer(currentSessionId)
                    }
                } catch (e: RejectedExecutionException) {
                } catch (e: NullPointerException) {
                }
            }
            future.get()
        }

    }

    /**
     * Generates a Java overload without the delegate, which then defaults to null.
     */
    @JvmOverloads
    fun sendAll(sendOnlyLogs : Boolean, delegate : IProgressResult<Int>? = null )
    {
        if (sendOnlyLogs){
            val future = pool!!.submit {
                try {
                    QSDataCollector.sendMonitoringLogsToServer(QOSI.monitoringSessionId,QOSI.standAloneDistantMonitoringSessionId)
                } catch (e: RejectedExecutionException) {
                } catch (e: NullPointerException) {
                }
            }
            future.get()
        }
        else{
            val future = pool!!.submit {
                try {
                    // Only this branch passes the delegate on; the logs-only branch ignores it.
                    QSDataCollector.sendMonitoringSessionToServer(QOSI.monitoringSessionId, delegate)
                } catch (e: RejectedExecutionException) {
                } catch (e: NullPointerException) {
                }
            }
            future.get()
        }

    }
    /**
     * Chooses the session id with standard monitoring first and pro monitoring second; when
     * neither is active, the event is dropped.
     */
    override fun traceEvent(eventName: String?) {

        Log.d(TAG, "tracing event :"+eventName)
        var monitoringSessionId= -1L
        if(QOSI.isMonitoring())
        {
            monitoringSessionId= QOSI.monitoringSessionId
        }
        else if(QOSI.isMonitoringPro)
        {
            monitoringSessionId= QOSI.monitoringProSessionId
        }
        else return
        // Runs on the caller's thread and blocks until the event log is inserted.
        that?.collect(System.currentTimeMillis(),monitoringSessionId,eventName,QSMonitoringLogType.event)
    }

}
