/*
 * Wraps a scenario download so that a failed API call falls back to the active scenarios in local
 * storage. A successful download is forwarded unchanged. On error the local list is returned as
 * success, or notFound is reported if storage returns null.
 */
package melnenix

import android.util.Log
import melnenix.Database.room.Entities.QSScenario
import melnenix.TestModule.Interfaces.ICompletionHandler
import melnenix.TestModule.Model.Exceptions.QSTestError
import melnenix.Webservices.APIServices.IApiCompletionHandler
import melnenix.Webservices.Managers.QSScenarioManager
import melnenix.Webservices.QSApiError
import java.util.ArrayList

internal class DownloadActiveScenariosHandler(private val completionHandler: ICompletionHandler<ArrayList<QSScenario>>) : IApiCompletionHandler<ArrayList<QSScenario>> {

    override fun onSuccess(data: ArrayList<QSScenario>) {

        completionHandler.onSuccess(data)
    }

    override fun onError(error: QSApiError, debugDescription: String, additionalInfo: Any?) {
        Log.e(QOSI.TAG, "onError   ===>" + error + "   " + debugDescription + " => trying local database")


        val qsScenarioList = QSScenarioManager.newInstance().activeScenariosFromLocalStorage
        // An empty but non-null local list still counts as success.
        if (qsScenarioList == null) {

            completionHandler.onError(QSTestError.notFound, "No scenario available", null)

        } else {
            completionHandler.onSuccess(qsScenarioList)
        }
    }
}
