package qosi.fr.qosiui.Results

import qosi.fr.qosiui.History.QSHistoryDetailsViewModel
import qosi.fr.qosiui.Test.QSTestResultItem
import melnenix.Database.room.Entities.QSCycle
import melnenix.Database.room.Entities.QSScenario
import melnenix.TestModule.Model.QSActionType
import melnenix.TestModule.Model.QSBitrateUnit
import melnenix.TestModule.Model.QSTestStatus
import melnenix.Webservices.Managers.QSScenarioManager

/**
 * Class computing an app main KPI from previous QS Metrics
 *
 */
class QSScore {

    private val TAG = "QSScore"


    /// The cycle result
    var resultQS : ArrayList<QSTestResultItem> = arrayListOf()

    /// Scenario being run
    var scenario : QSScenario? = null


    /**
     * Init scoring computation object
     * @param resultQS cycle result
     * @param scenario scenario being run
     */
    constructor (resultQS: ArrayList<QSTestResultItem>, scenario : QSScenario?) {
        this.resultQS = resultQS
        this.scenario = scenario
    }

    /**
     * Scoring object initialized with a Cycle
     * @param cycle a Cycle object (as described in the DB)
     */
    constructor (cycle: QSCycle) {
        // If the scenario is not in local storage, scenario stays null and value returns null.
        QSScenarioManager.newInstance().getScenarioFromLocalStorage(cycle.scenarioId!!)?.let {
            this.scenario = it
        }

        /// Fetching and adding items to resultsQS
        QSHistoryDetailsViewModel(cycle).itemQS?.let {
            this.resultQS = it
        }
    }

    /**
     * Getter for the cycle score as Int, if it can't be computed null is returned
    */
    var value : Int? = null
        get() {
            // Only a computed score is cached; a null result is recomputed on every read.
            var returnValue = field
            if (returnValue != null) {
                return returnValue
            }

            // Downloads
            val downloads = resultQS.filter { it.actionType == QSActionType.download }.toMutableList()

            // Uploads
            val uploads = resultQS.filter { it.actionType == QSActionType.uploadEmbedded || it.actionType == QSActionType.uploadGenerated }.toMutableList()

            // Loadings
            val loadings = resultQS.filter { it.actionType == QSActionType.web}.toMutableList()

            // Streams
            val streams = resultQS.filter { it.actionType == QSActionType.stream || it.actionType == QSActionType.youtube || it.actionType == QSActionType.streaming}.toMutableList()

            /// Downloads, uploads, loadings and a scenario are all required to compute a score
            if (downloads.isEmpty() || uploads.isEmpty() || loadings.isEmpty() || this.scenario == null) {
                return null
            }

            var scoreDownload = 0.0
            var scoreUpLoad = 0.0
            var scoreWeb = 0.0
            var scoreStreaming = 0.0

            var downloadsCount = 0
            scoreDownload = downloads.fold(0.0, {result, item ->
                downloadsCount++
                when (item.status) {
                    // Unlike web and streaming, a timed-out transfer still adds its bitrate. Other
                    // statuses add nothing but still count.
                    QSTestStatus.ok, QSTestStatus.timeout -> result + item.metrics.averageBitrate.intoUnit(QSBitrateUnit.kbps)
                    else -> result
                }
            })


            var uploadsCount = 0
            scoreUpLoad = uploads.fold(0.0, {result, item ->
                uploadsCount++
                when (item.status) {
                    QSTestStatus.ok, QSTestStatus.timeout  -> result + item.metrics.averageBitrate.intoUnit(QSBitrateUnit.kbps)
                    else -> result
                }
            })

            var loadingCount = 0
            var currentIndex = 0

            /// Getting the timeout controlled by the user
            val scenario = this.scenario!!
            val defaultWebTimeout = scenario.actions.filter{it.type == QSActionType.web}.map{it.defaultConfiguration?.timeout}

            scoreWeb = loadings.fold(0.0, {result, item ->
                loadingCount++

                /// If the scenario has been run several times
                val timeout = if (currentIndex >= defaultWebTimeout.count()) defaultWebTimeout.last() else defaultWebTimeout[currentIndex]

                // A web item whose timeout is not a Long drops everything summed so far to 0.0 and
                // is still counted in loadingCount.
                if (timeout is Long) { /// If a timeout exists
                    // The index only moves on a found timeout, and past the last web action the
                    // last timeout is reused for repeated runs.
                    currentIndex++
                    when (item.status) {
                        // The timeout is multiplied by 1000 to compare with elapsedTime. Timeout
                        // 10 with elapsedTime 2000 gives 0.8. Only ok adds; other statuses add
                        // nothing but still count.
                        QSTestStatus.ok -> result + 1.0 - (item.metrics.elapsedTime * 1.0) / (timeout * 1000)
                        else -> result
                    }

                }else { /// If no timeout has been defined
                    /// No default timeout in that case, the web score restarts from zero
                    0.0
                }
            })



            /// Getting the timeout controlled by the user
            val defaultStreamTimeout = scenario.actions.filter{it.type == QSActionType.stream || it.type == QSActionType.youtube || it.type == QSActionType.streaming}.map{it.defaultConfiguration?.timeout}

            var streamCount = 0
            var streamIndex = 0

            scoreStreaming = streams.fold(0.0, {result, item ->
                streamCount++

                /// If the scenario has been run several times
                val timeout = if (streamIndex >= defaultStreamTimeout.count()) {
                    // With no streaming action, last() throws on the empty list, so timeout
                    // becomes null and the streaming sum resets to zero.
                    try {
                        defaultStreamTimeout.last()
                    }catch ( e:Exception){
                        System.out.print(e.message)
                        null
                    }
                } else defaultStreamTimeout[streamIndex]



                when(timeout) {
                    is Long -> { /// If a timeout exists
                        streamIndex++
                        when (item.status) {
                            QSTestStatus.ok  -> result + 1.0 - (item.metrics.elapsedTime * 1.0) / (timeout * 1000 )
                            else -> result
                        }

                    }else -> {  /// If no timeout has been defined
                    /// No default timeout in that case, the streaming score restarts from zero
                    0.0
                    }
                }
            })


            scoreDownload = if (downloadsCount > 0) scoreDownload / downloadsCount else 0.0
            scoreUpLoad = if (uploadsCount > 0)scoreUpLoad / uploadsCount else 0.0
            // The early return keeps the first three counts above zero, but stream count can be
            // zero.
            scoreWeb = if (loadingCount > 0)scoreWeb / loadingCount else 0.0
            scoreStreaming = if (streamCount > 0) scoreStreaming / streamCount else 0.0

            returnValue = when {
                // Streams are optional. With no stream score, web alone weights the bitrate part;
                // otherwise web and streaming are averaged. Example: download 3000 kbps, upload
                // 1500 kbps gives 2*3000/3 + 1500/3 = 2500. With web 0.8 and no streams the score
                // is 2000; with streaming 0.6 it is 2500 * 1.4 / 2 = 1750. toInt truncates.
                scoreStreaming == 0.0 -> (  ( ( 2 * scoreDownload / 3 + scoreUpLoad /3 )* ( scoreWeb + scoreStreaming ) )).toInt()
                else -> (( ( 2 * scoreDownload / 3 + scoreUpLoad /3) * ((  scoreWeb + scoreStreaming )) / 2) ).toInt()
            }

            field = returnValue
            return returnValue
        }

}
