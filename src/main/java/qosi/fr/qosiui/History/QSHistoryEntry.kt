/*
 * Holds one history row: a cycle with its date, score (zero by default), download and upload
 * bitrates, network family and location.
 */
package qosi.fr.qosiui.History

import android.location.Location

import java.util.Date

import melnenix.Database.room.Entities.QSCycle
import melnenix.TestModule.Model.QSBitrate
import melnenix.TestModule.Model.QSNetworkFamily

data class QSHistoryEntry @JvmOverloads constructor(var cycle: QSCycle, var date: Date, var score: Int = 0,var dl: QSBitrate,var ul: QSBitrate, var techno: QSNetworkFamily, var location: Location)
{
}
