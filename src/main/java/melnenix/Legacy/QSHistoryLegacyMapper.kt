/*
 * Rebuilds legacy test history as Room entities and stores it, one cycle at a time. migrateData
 * first resolves one full-test and one speed-test scenario, then turns each CycleHistoric into a
 * QSCycle whose QSTests are laid end to end in time from the cycle's start. The enum translators
 * convert legacy protocol, location and state values along the way. Once every cycle is mapped,
 * insertCycles writes each cycle and then its tests through a single-thread pool, waiting on each
 * insert, and keeps the latest cycle id in lastInsertCycleId.
 */
package melnenix.Legacy

import android.util.Log
import java.util.Date
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import org.json.JSONException
import org.json.JSONObject
import melnenix.Database.room.Entities.QSCycle
import melnenix.Database.room.Entities.QSScenario
import melnenix.Database.room.Entities.QSServer
import melnenix.Database.room.Entities.QSTest
import melnenix.Database.room.QSDatabase
import melnenix.Database.room.QSDatabaseHelper
import melnenix.QOSI
import melnenix.SystemMetrics.Job.QSDeviceData
import melnenix.SystemMetrics.QSSystemMetricsManager
import melnenix.TestModule.Model.Exceptions.QSGenericException
import melnenix.TestModule.Model.QSActionType
import melnenix.TestModule.Model.QSLocationType
import melnenix.TestModule.Model.QSScenarioType
import melnenix.TestModule.Model.QSSwitchable
import melnenix.TestModule.Model.QSSwitchableType
import melnenix.TestModule.Model.QSTestStatus
import melnenix.Webservices.Managers.QSScenarioManager

/**
 * Converts each legacy [CycleHistoric] into a [QSCycle] with corresponding [QSTest]s and stores them in the database.
 */
class QSHistoryLegacyMapper(var cyclesHistorics: ArrayList<CycleHistoric>?) {
    private var newCycle: QSCycle? = null
    private var qsDeviceData: QSDeviceData? = null
    private var mappedCycles = ArrayList<QSCycle>(0)
    internal var lastInsertCycleId: Long? = 0L
    internal var lastInsertTestId: Long? = 0L
    var qsSystemMetricsManager: QSSystemMetricsManager? = null

    init {
        try {
            // If getInstance throws QSGenericException, the stack trace is printed and
            // qsSystemMetricsManager stays null.
            qsSystemMetricsManager = QSSystemMetricsManager.getInstance()
        } catch (e: QSGenericException) {
            e.printStackTrace()
        }
    }

    /**
     * One worker plus a blocking get() on every submit means inserts run strictly one after
     * another, in list order.
     */
    private val pool = Executors.newFixedThreadPool(1)
    internal val db: QSDatabase = QSDatabaseHelper.getInstance(QOSI.applicationContext)

    @Throws(QSLegacyMapperException::class)
    fun migrateData(): ArrayList<QSCycle> {
        // Both scenarios are looked up before any history is touched. A null or empty result for
        // either type throws, so nothing is mapped or inserted in that case.
        val fulltests = QSScenarioManager.newInstance().getScenariosByType(QSScenarioType.FULLTEST)
        val fulltestScenario = fulltests?.firstOrNull() ?: throw QSLegacyMapperException(LegacyMapperError.cannotFindScenario)
        val speedtests = QSScenarioManager.newInstance().getScenariosByType(QSScenarioType.SPEEDTEST)
        val speedtestScenario = speedtests?.firstOrNull() ?: throw QSLegacyMapperException(LegacyMapperError.cannotFindScenario)

        cyclesHistorics?.forEach { cycleHistoric ->
            val newCycle = QSCycle().apply {
                when (cycleHistoric.scenarioType) {
                    // The fully qualified name selects the package-level ScenarioType rather than
                    // the nested enum of the same name declared in this class. FULL and QUICK
                    // reuse the looked-up scenarios, and any other value gets a fresh QSScenario
                    // typed CUSTOM.
                    melnenix.Legacy.ScenarioType.FULL -> this.scenario = fulltestScenario
                    melnenix.Legacy.ScenarioType.QUICK -> this.scenario = speedtestScenario
                    else -> this.scenario = QSScenario().apply { type = QSScenarioType.CUSTOM }
                }
                // absoluteTime is in seconds and Date expects milliseconds, so a value of 1,000
                // becomes Date(1,000,000).
                scriptDate = Date(cycleHistoric.absoluteTime.times(1000))
                userLocationType = legacyLocationTypeToLocationType(cycleHistoric.locationType)
                server = QSServer().apply {
                    name = cycleHistoric.serverName
                }
                locationCity = cycleHistoric.city
                sent = true
                complete = true
                apn = cycleHistoric.serviceProviderName
                mccmnc = cycleHistoric.simMccMnc
                batteryLevel = 1f
                // The when above assigns scenario on every branch, so the non-null assertion
                // always holds here.
                scenarioId = scenario!!.objectId
            }
            val tests = ArrayList<QSTest>(0)
            // Tests run one after another, so each starts when the previous one ended
            var startDate: Date? = newCycle.scriptDate
            cycleHistoric.details.forEach { testHistoric ->
                val newTest = QSTest().apply {
                    action = legacyProtocolToActionType(testHistoric.protocol)
                    this.startDate = startDate
                    if (this.startDate != null) {
                        // elapsedTime is treated as milliseconds. With a start T and elapsedTime
                        // 2,500, the test ends at T + 2,500.
                        endDate = Date(startDate!!.time + testHistoric.elapsedTime)
                        initializedDate = startDate
                        totalDuration = testHistoric.elapsedTime
                    }
                    testTraffic = testHistoric.dataTransfered
                    status = legacyStateToStatus(testHistoric.state)
                    cellularCid = testHistoric.cellId.toLong()
                    locationPostalCode = testHistoric.postalCode
                    locationCity = cycleHistoric.city
                    locationLatitude = testHistoric.gpsLat
                    locationLongitude = testHistoric.gpsLong
                    locationCountry = testHistoric.country
                    url = testHistoric.url
                    locationBestAccuracy = testHistoric.gpsAccuracy
                    // The SSID is wrapped as a switchable of type once.
                    wifiSSID = QSSwitchable(QSSwitchableType.once,  testHistoric.ssid)
                }
                // Stream results keep launch time and lag figures as JSON in the misc field
                if (newTest.action == QSActionType.stream) {
                    try {
                        // All three getInt calls run before any field is assigned. Invalid JSON or
                        // a missing or non-integer key therefore leaves all three stream fields at
                        // their defaults, never only some of them.
                        val json = JSONObject(testHistoric.misc)
                        val lauT = json.getInt("lauT")
                        val lagT = json.getInt("lagT")
                        val lagC = json.getInt("lagC")
                        newTest.launchDuration = lauT.toLong()
                        newTest.streamLagDuration = lagT.toLong()
                        newTest.streamLagCount = lagC
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                // Moves the next test's start to this test's end. For example, tests of 2,500 and
                // 1,000 ms from T start at T and T + 2,500, and the following test starts at T +
                // 3,500.
                startDate = Date(startDate!!.time + testHistoric.elapsedTime)
                tests.add(newTest)
            }
            newCycle.tests = tests
            mappedCycles.add(newCycle)
        }
        // Insertion happens only after every cycle has been mapped. The same list that was
        // inserted is returned.
        insertCycles(mappedCycles)
        return mappedCycles
    }

    private fun insertCycles(mappedCycles: ArrayList<QSCycle>) {
        mappedCycles.forEach {
            try {
                // lastInsertCycleId is updated with this cycle's insert result before any of its
                // tests are submitted. The mapper itself is handed to each callable.
                it.run { lastInsertCycleId = pool.submit(InsertCycleCallable(this, this@QSHistoryLegacyMapper)).get() }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } catch (e: ExecutionException) {
                e.printStackTrace()
                // The cycle was not stored, so its tests are not stored under another cycle's id.
                return@forEach
            }
            it.tests?.forEach { test ->
                Log.d("LegacyMapper", "inserted test actiontype :" + test.action.toString())
                // get() blocks until each test insert finishes, so a cycle's tests are written in
                // their mapped order.
                pool.submit(InsertTestCallable(test, this@QSHistoryLegacyMapper)).get()
            }
        }
    }

    /**
     * Returns null when no context is available. Otherwise it returns the result of
     * Context.deleteDatabase for the given name.
     */
    fun deleteDatabase(dbName: String): Boolean? {
        return QSSystemMetricsManager.context?.let {
            it.deleteDatabase(dbName)
        }
    }

    /**
     * LIST, MMS and ELSE have no counterpart and become unhandled. Because the when is an
     * exhaustive expression over the enum, adding a Protocol constant will not compile until it is
     * mapped here.
     */
    fun legacyProtocolToActionType(oldProtocol: Protocol): QSActionType {
        return when (oldProtocol) {
            Protocol.DL -> QSActionType.download
            Protocol.UL -> QSActionType.uploadGenerated
            Protocol.LATENCY -> QSActionType.latency
            Protocol.WEB -> QSActionType.web
            Protocol.WAIT -> QSActionType.wait
            Protocol.STREAM -> QSActionType.stream
            Protocol.SMS -> QSActionType.sms
            Protocol.CALL -> QSActionType.call
            Protocol.LIST -> QSActionType.unhandled
            Protocol.MMS -> QSActionType.unhandled
            Protocol.ELSE -> QSActionType.unhandled
        }
    }

    /**
     * The mapping is many-to-one. HOME and OFFICE collapse into indoor, and five legacy types
     * collapse into unspecified, so the original value cannot be recovered from the result.
     */
    private fun legacyLocationTypeToLocationType(oldLocationType: LocationType): QSLocationType {
        return when (oldLocationType) {
            LocationType.INDOOR -> QSLocationType.indoor
            LocationType.HOME -> QSLocationType.indoor
            LocationType.OUTDOOR -> QSLocationType.outdoor
            LocationType.CAR -> QSLocationType.car
            LocationType.METRO -> QSLocationType.metro
            LocationType.TRAIN -> QSLocationType.train
            LocationType.OFFICE -> QSLocationType.indoor
            LocationType.COMMERCIAL -> QSLocationType.unspecified
            LocationType.URBAN -> QSLocationType.unspecified
            LocationType.REPEATED -> QSLocationType.repeated
            LocationType.SEASONAL -> QSLocationType.unspecified
            LocationType.COUNTRYSIDE -> QSLocationType.unspecified
            LocationType.NOTSPECIFIED -> QSLocationType.unspecified
        }
    }

    /**
     * Each legacy state maps to exactly one status. The exhaustive when forces any new State
     * constant to be handled here.
     */
    private fun legacyStateToStatus(oldState: State): QSTestStatus {
        return when (oldState) {
            State.CO -> QSTestStatus.dropped
            State.OK -> QSTestStatus.ok
            State.EC -> QSTestStatus.failed
            State.HR -> QSTestStatus.offline
            State.TO -> QSTestStatus.timeout
            State.NOTSPECIFIED -> QSTestStatus.unspecified
        }
    }

    /**
     * The Int given to each constant is a plain constructor parameter, not a property, so it
     * cannot be read back from the constant.
     */
    enum class ScenarioType private constructor(value: Int) {
        fulltest(3),
        speedtest(0)
    }

}
