/*
 * Handles the server reply to a cycle sent by CycleUploadTask, and may carry the linked incident
 * ticket forward. A numeric data value marks the cycle sent on poolForUpdatingCycles. If QOSI
 * links this cycle to the current incident ticket, the ticket is then either updated, when a
 * distant id exists, or created and sent. Each case uses its own one-thread pool and a handler
 * that clears the ticket state on success. Unlike CycleSendCallback, failures here are only logged
 * and set no failure flag. The reply paths end by decrementing the shared reminingTasksForCycles
 * counter, closing the cycle executors at zero.
 */
package melnenix.Collector

import android.util.Log

import java.util.concurrent.Executors

import melnenix.Database.room.Entities.QSIncidentTicket
import melnenix.QOSI
import melnenix.Webservices.ApiResponse.ApiErrorResponse
import melnenix.Webservices.ApiResponse.ApiResponse
import melnenix.Webservices.ApiResponse.GenericApiResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Cycle#Webservice Callback
 */
internal class CycleUploadCallback(val parent: CycleUploadTask): Callback<GenericApiResponse> {

    /**
     * A transport failure only logs and counts this task as finished.
     */
    override fun onFailure(call: Call<GenericApiResponse>?, t: Throwable?) {
        Log.e(QSDataCollector.TAG,"onFailure : " + t?.message)
        if(QSDataCollector.reminingTasksForCycles.decrementAndGet() <= 0) { // no more task remaining
            // kill the pool
            QSDataCollector.closeExecutorsForCycles()
        }

    }

    override fun onResponse(call: Call<GenericApiResponse>?, response: Response<GenericApiResponse>?) {
        if(response?.body() is ApiErrorResponse) {
            val apiErrorResponse = response?.body() as ApiErrorResponse?
            Log.e(QSDataCollector.TAG,"onResponse : " + apiErrorResponse?.message)
            if(QSDataCollector.reminingTasksForCycles.decrementAndGet() <= 0) { // no more task remaining

                QSDataCollector.closeExecutorsForCycles()
            }
        } else {
            val apiResponse = response?.body() as ApiResponse?
            if(apiResponse != null && apiResponse.data != null) {
                // Non-numeric data skips the marking and ticket work but still reaches the counter
                // decrement below.
                if(apiResponse.data is Number) {

                    // get() blocks this callback until CycleUploadMarkSentTask completes, before any
                    // ticket work starts.
                    QSDataCollector.poolForUpdatingCycles?.submit(CycleUploadMarkSentTask(this))?.get()

                    // Check if the updloaded cycled is the same as the one linked to the incident ticket ,

                    if(QOSI.isCycleLinkedWithLastIncidentTicket() &&
                            this.parent.cycle.id == QOSI.getIdCycleLinkedWithIncidentTicket()) {
                        // UPDATE TICKET
                        if(QOSI.getCurrentIncidentTicketDistantId() != null) {

                            // Each ticket update gets its own single-thread pool, which
                            // DeleteTicketHandler shuts down after a successful update.
                            val exec = Executors.newFixedThreadPool(1)

                            // get() blocks this callback thread until the local ticket has been
                            // read.
                            val incidentTicket = exec.submit(FetchIncidentTicketTask(this, apiResponse)).get() as QSIncidentTicket
                            // The server's cycle id is stored on the ticket; a data value such as
                            // 42.0 becomes 42.
                            incidentTicket.idQSCycle =  (apiResponse.data as Number).toInt()
                            QSDataCollector.updateTicket(incidentTicket, DeleteTicketHandler(exec, this, apiResponse))
                        }  else {
                            // CREATE TICKET
                            if(QOSI.getCurrentIncidentTicketId() != null) {
                                // The id is read again from QOSI after the null check above.
                                val idIncidentTicket = QOSI.getCurrentIncidentTicketId()!!
                                val exec = Executors.newFixedThreadPool(1)
                                // get() blocks until CreateTicketTask returns the ticket built for
                                // this local id.
                                val incidentTicket = exec.submit(CreateTicketTask(idIncidentTicket, this, apiResponse)).get() as QSIncidentTicket
                                incidentTicket.idQSCycle =  (apiResponse.data as Number).toInt()
                                // Only the ticket id is passed to sendTicket; SendTicketHandler
                                // later deletes the local row and shuts this pool down.
                                QSDataCollector.sendTicket(incidentTicket.id, SendTicketHandler(exec, this, apiResponse))
                            }
                        }
                    }
                }
                // Reached for any non-null data, numeric or not, after the ticket calls have been
                // issued.
                if(QSDataCollector.reminingTasksForCycles.decrementAndGet() <= 0) QSDataCollector.closeExecutorsForCycles()
            } else {
                Log.e(QSDataCollector.TAG,"apiResponse is null or empty")
                if(QSDataCollector.reminingTasksForCycles.decrementAndGet() <= 0) { // no more task remaining
                    // kill the pool
                    QSDataCollector.closeExecutorsForCycles()
                }
            }
        }
    }
}
