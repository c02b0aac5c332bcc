/*
 * Loads cycles from the data collector, turns each dated cycle into an entry with score, bitrates,
 * family and location, and publishes the list through the entries LiveData. getEntries creates
 * that LiveData and fills it on first use. refresh rebuilds the list, and sort reorders the last
 * built list and posts it again. Scores are cached per script date across refreshes, and update
 * chains refresh and sort.
 */
package qosi.fr.qosiui.History

import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import java.util.ArrayList
import java.util.Date

import qosi.fr.qosiui.Common.IQSUpdateData
import qosi.fr.qosiui.Results.QSScore

import melnenix.Collector.QSDataCollector
import melnenix.Database.room.Dao.QSCycleDao
import melnenix.Database.room.Entities.QSCycle
import melnenix.Database.room.Entities.QSTest
import melnenix.TestModule.Model.QSActionType
import melnenix.TestModule.Model.QSBitrate

class QSHistoryViewModel() : ViewModel(), IQSUpdateData {
    private val TAG = QSHistoryViewModel::class.java.simpleName
    private var mCyclesLiveDatas: LiveData<List<QSCycle>>? = null
    var entries: MutableLiveData<List<QSHistoryEntry>>? = null
    var scores: MutableMap<Date, QSScore> = mutableMapOf()
    var sortedBy = QSHistorySort.date
    var orderBy = QSDataCollector.QSCycleOrder.ascending
    var cycles = ArrayList<QSCycle>()
    private var refreshed: List<QSHistoryEntry>? = null

    @JvmName("getEntries2")
    @JvmOverloads
    fun getEntries(onlyComplete: Boolean = true): (MutableLiveData<List<QSHistoryEntry>>)
    {
        // Only the first call creates the LiveData and refreshes, so onlyComplete on later calls
        // has no effect.
        if(entries == null) {
            entries = MutableLiveData()
            refresh(onlyComplete)
            entries?.value.toString()
        }

        return entries!!
    }

    fun getAllLiveDatasCycles(cyclesDao: QSCycleDao): LiveData<List<QSCycle>>{

        // The first DAO query is kept; later calls return it whatever DAO is passed.
        if(mCyclesLiveDatas == null)
        {
            mCyclesLiveDatas = cyclesDao.getAllCompleteCyclesSortedByDateAscending()
        }

        return mCyclesLiveDatas!!
    }

    fun refresh(onlyComplete: Boolean)
    {
        // Always fetched by date ascending; sortedBy and orderBy are applied only by sort.
        cycles = QSDataCollector.getCycles(QSDataCollector.QSCycleSort.date, QSDataCollector.QSCycleOrder.ascending, onlyComplete)

        // Cycles without a scriptDate are dropped. postValue delivers the list asynchronously, so
        // sort reads the kept list instead of the value not yet delivered.
        refreshed = cycles.mapNotNull {cycle ->
            val date = cycle.scriptDate
            date?.let{

                var scoreValue = scores[it]?.value
                // A score is computed only when none is cached for this date or its value is null,
                // so cycles sharing a scriptDate reuse one score.
                if(scores[it] == null || scoreValue == null){
                    val score = QSScore(cycle)

                    scoreValue = score.value
                    scores[it] = score
                }

                // Takes the first test whose action is in the list; upload matches either embedded
                // or generated.
                var dl: QSBitrate? =  test(cycle, arrayOf(QSActionType.download))?.finalMetrics?.averageBitrate
                val ul: QSBitrate? =  test(cycle, arrayOf(QSActionType.uploadEmbedded, QSActionType.uploadGenerated))?.finalMetrics?.averageBitrate

                // A missing score or bitrate falls back to zero, and a missing location to a new
                // Location.
                QSHistoryEntry(cycle, it, scoreValue ?:0, dl ?: QSBitrate(0.0), ul ?: QSBitrate(0.0), cycle.family, cycle.location ?: Location(""))
            }
        }
        entries?.postValue(refreshed)
    }

    private fun test(cycle: QSCycle, actionTypes: Array<QSActionType>): QSTest?{
        return cycle.tests?.filter { actionTypes.contains(it.action) }?.firstOrNull()
    }

    /**
     * Only an explicit null direction falls back to orderBy; leaving it out means ascending. The
     * chosen key and order are not stored back.
     */
    fun sort(by: QSHistorySort?, direction: QSDataCollector.QSCycleOrder? = QSDataCollector.QSCycleOrder.ascending): List<QSHistoryEntry> {
        val sortBy = by ?: sortedBy
        val sortDirection = direction ?: orderBy

        // If neither list exists the result is null, null is posted and an empty list returned.
        val sorted  = (refreshed ?: entries?.value)?.sortedWith(object : Comparator<QSHistoryEntry> {
            override fun compare(o1: QSHistoryEntry, o2: QSHistoryEntry): Int {
                return compareValues(

                    when (sortBy) {
                        // Descending negates each key so compareValues reverses the order: dates
                        // 100 and 200 become -100 and -200, putting 200 first.
                        QSHistorySort.date -> o1.date.time * if (sortDirection == QSDataCollector.QSCycleOrder.ascending) 1 else -1
                        QSHistorySort.dlBitrate -> o1.dl.value * if (sortDirection == QSDataCollector.QSCycleOrder.ascending) 1 else -1
                        QSHistorySort.score -> o1.score * if (sortDirection == QSDataCollector.QSCycleOrder.ascending) 1 else -1
                        QSHistorySort.ulBitrate -> o1.ul.value * if (sortDirection == QSDataCollector.QSCycleOrder.ascending) 1 else -1
                        QSHistorySort.techno -> o1.techno.value * if (sortDirection == QSDataCollector.QSCycleOrder.ascending) 1 else -1
                    },

                    when (sortBy) {
                        QSHistorySort.date -> o2.date.time * if (sortDirection == QSDataCollector.QSCycleOrder.ascending) 1 else -1
                        QSHistorySort.dlBitrate -> o2.dl.value * if (sortDirection == QSDataCollector.QSCycleOrder.ascending) 1 else -1
                        QSHistorySort.score -> o2.score * if (sortDirection == QSDataCollector.QSCycleOrder.ascending) 1 else -1
                        QSHistorySort.ulBitrate -> o2.ul.value * if (sortDirection == QSDataCollector.QSCycleOrder.ascending) 1 else -1
                        QSHistorySort.techno -> o2.techno.value * if (sortDirection == QSDataCollector.QSCycleOrder.ascending) 1 else -1
                    })
            }
        })

        entries?.postValue(sorted)

        return sorted ?: emptyList()
    }

    /**
     * Complete cycles only; refresh posts the unsorted list, then sort posts it ordered by the
     * stored key and direction.
     */
    override fun update() {
        refresh(true)
        sort(sortedBy, orderBy)
    }
}
