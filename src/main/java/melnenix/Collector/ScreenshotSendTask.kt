/*
 * Sends one screenshot and folds its result into counters shared by reference with the other
 * screenshot tasks. Each reply, success or error, raises nbSent, and the reply that brings it to
 * nbToSend ends the batch. For example, with three to send and the second failing, a final success
 * still calls didFinishedWithError because the shared flag is set.
 */
package melnenix.Collector

import java.util.concurrent.Callable

import kotlin.jvm.internal.Ref

import melnenix.SystemMetrics.Interfaces.IProgressResult
import melnenix.TestModule.Interfaces.ICompletionHandler
import melnenix.TestModule.Model.Exceptions.QSTestError

internal class ScreenshotSendTask(private val screenshot: String, private val delegate: IProgressResult<Int>, private val nbSent: Ref.IntRef,
                                  private val nbToSend: Ref.IntRef, private val sendingScreenshotFailed: Ref.BooleanRef) : Callable<Long> {
    override fun call(): Long {
        QSDataCollector.sendScreenshot(screenshot, object : ICompletionHandler<Int> {
            override fun onSuccess(data: Int?) {
                // Only successes report a unit of progress.
                delegate?.didUploadResults(1)
                nbSent.element++
                if (nbSent.element >= nbToSend.element) {
                    if (sendingScreenshotFailed.element) {
                        delegate?.didFinishedWithError("some error occured while sending screenshots")
                    } else {
                        delegate?.didFinished()
                    }
                }
            }

            override fun onError(error: QSTestError?, errorMssg: String?, data: Any?) {
                sendingScreenshotFailed.element = true
                nbSent.element++
                if (nbSent.element >= nbToSend.element) {
                    delegate?.didFinishedWithError("some error occured while sending screenshots")
                }
            }

        })
        // Returns -1 at once, and completion is reported only through the delegate.
        return -1L
    }
}
