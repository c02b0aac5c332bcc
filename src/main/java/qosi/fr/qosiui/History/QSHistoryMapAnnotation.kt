/*
 * Map marker data of network family, location and optional title; the entry constructor fills them
 * from the entry's family, location and download bitrate text.
 */
package qosi.fr.qosiui.History

import android.location.Location

import melnenix.TestModule.Model.QSNetworkFamily

data class QSHistoryMapAnnotation (var family: QSNetworkFamily, var location: Location, var title: String?)
{
    constructor(entry: QSHistoryEntry) : this(QSNetworkFamily.unknownFamily, Location(""), null){
        this.location = entry.location
        this.title = entry.dl.toString()
        this.family = entry.techno
    }
}
