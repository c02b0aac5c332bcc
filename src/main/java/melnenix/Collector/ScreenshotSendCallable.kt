/*
 * Uploads the screenshots listed in QSDataCollector one at a time, driven by counters and a
 * delegate shared on that object. Each call sends the name at its own index. Its completion
 * handler then either reports the end to the delegate or passes the next index to then. A failed
 * upload sets a flag but does not stop the chain, so the final report is an error if any upload
 * failed.
 */
package melnenix.Collector

import android.util.Log
import java.util.concurrent.Callable
import melnenix.SystemMetrics.Interfaces.IProgressResult
import melnenix.TestModule.Interfaces.ICompletionHandler
import melnenix.TestModule.Model.Exceptions.QSTestError

//Sends one screenshot, then hands the next index to `then` until all screenshots are sent.
class ScreenshotSendCallable(
    private val screenshotIndex: Int,
    private val then: (screenshotIndex: Int) -> Unit)
    : Callable<Any> {


    override fun call() : Boolean {
        return sendCurrent()
    }

    private fun sendCurrent(): Boolean {
        // Fails if screenshotsToSend is null, and fails with IndexOutOfBoundsException when the
        // index is past the end of the list.
        val screenshotName = QSDataCollector.screenshotsToSend!![screenshotIndex]
        Log.d(
            QSDataCollector.TAG,
            "sending screnshot :" + QSDataCollector.index + " ==> " + screenshotName
        )
        // The Boolean comes straight from sendScreenshot; the outcome of the upload reaches only
        // the handler below.
        return QSDataCollector.sendScreenshot(screenshotName, object : ICompletionHandler<Int> {
            override fun onSuccess(data: Int) {
                val delegate: IProgressResult<Int>? = QSDataCollector.delegateForScreenshotsSending
                delegate?.didUploadResults(1)
                QSDataCollector.nbSent += 1
                // Example: with nbToSend 3, the third completion raises nbSent to 3 and ends the
                // chain instead of calling then.
                if (QSDataCollector.nbSent >= QSDataCollector.nbToSend) {
                    // A success can still finish with an error report when an earlier upload set
                    // the failure flag.
                    if (QSDataCollector.sendingScreenshotFailed) {
                        QSDataCollector.delegateForScreenshotsSending?.didFinishedWithError("some error occured while sending screenshots")
                    } else {
                        QSDataCollector.delegateForScreenshotsSending?.didFinished()
                    }
                    return
                }
                then(screenshotIndex + 1)
            }

            override fun onError(e: QSTestError, message: String?, data: Any?) {
                QSDataCollector.sendingScreenshotFailed = true
                // Failures count toward nbSent just like successes, so the chain still reaches
                // nbToSend and the delegate is always told the run ended.
                QSDataCollector.nbSent += 1
                if (QSDataCollector.nbSent >= QSDataCollector.nbToSend) {
                    QSDataCollector.delegateForScreenshotsSending?.didFinishedWithError("some error occured while sending screenshots")
                    return
                }
                then(screenshotIndex + 1)
            }
        })
    }
}
