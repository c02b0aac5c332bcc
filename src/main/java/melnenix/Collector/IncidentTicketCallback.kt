/*
 * Completes one incident-ticket request; whatever the outcome, the result goes to
 * QSDataCollector.delegateForTicket and closeExecutorsForIncidentTicket runs last. A numeric data
 * field counts as success. An ApiErrorResponse body passes on its own error and message, and
 * anything else is mapped from the HTTP code.
 */
package melnenix.Collector

import android.util.Log
import melnenix.Database.room.Entities.QSIncidentTicket
import melnenix.Database.room.QSDatabase
import melnenix.Webservices.ApiResponse.ApiErrorResponse
import melnenix.Webservices.ApiResponse.ApiResponse
import melnenix.Webservices.ApiResponse.GenericApiResponse
import melnenix.Webservices.QSApiError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Reports the server id of the ticket to QSDataCollector.delegateForTicket. When db is given (a
 * creation), the id is also stored as the ticket's objectId, which a later update addresses.
 */
internal class IncidentTicketCallback(private val ticket: QSIncidentTicket, private val db: QSDatabase?) : Callback<GenericApiResponse> {

    override fun onFailure(call: Call<GenericApiResponse>, t: Throwable?) {
        Log.e(QSDataCollector.TAG, "onFailure : " + t?.message)
        // A network failure carries no HTTP code, so serverError is reported with the throwable's
        // message or a fixed fallback.
        QSDataCollector.delegateForTicket?.onError(QSApiError.serverError, t?.message ?: "error while sending incident ticket", null)
        QSDataCollector.closeExecutorsForIncidentTicket()
    }

    override fun onResponse(call: Call<GenericApiResponse>, response: Response<GenericApiResponse>) {
        val body = response.body()
        val data = (body as? ApiResponse)?.data
        if (data is Number) {
            val objectId = data.toInt()
            if (db != null) {
                ticket.objectId = objectId
                // get blocks until the database write ends, so the delegate hears of success only
                // after objectId is saved; when the pool is null, the write is skipped.
                QSDataCollector.poolForUpdatingIncidentTicket?.submit { db.qsIncidentTicketDao().update(ticket) }?.get()
            }
            QSDataCollector.delegateForTicket?.onSuccess(objectId)
        } else if (body is ApiErrorResponse) {
            QSDataCollector.delegateForTicket?.onError(body.error, body.message ?: "", null)
        } else {
            QSDataCollector.delegateForTicket?.onError(QSApiError.fromErrorCode(response.code()), response.message(), null)
        }
        QSDataCollector.closeExecutorsForIncidentTicket()
    }
}
