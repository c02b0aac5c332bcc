/*
 * Uploads one screenshot file from the device and reports the outcome to a completion handler. The
 * file is decoded into a bitmap, re-encoded as PNG in memory and sent as a multipart part named
 * "web_screenshot" along with a text part "name". The reply decides whether the local file is
 * deleted and which handler method runs.
 */
package melnenix.Collector

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.util.concurrent.Callable

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import melnenix.TestModule.Interfaces.ICompletionHandler
import melnenix.TestModule.Model.Exceptions.QSTestError
import melnenix.Utils.MyUtils
import melnenix.Webservices.APIServices.QSCollectorApiService
import melnenix.Webservices.ApiResponse.CycleApiResponseDeserialiser
import melnenix.Webservices.ApiResponse.GenericApiResponse
import melnenix.Webservices.ServiceGenerator

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ScreenshotUploadTask(private val root: String, private val filename: String, private val delegate: ICompletionHandler<Int>) : Callable<Long> {
    override fun call(): Long {
        val options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        // The path is root plus the _QOSI_Screenshots folder, and the same path is rebuilt later
        // for deletion.
        val sentBimap = BitmapFactory.decodeFile(root + "/_QOSI_Screenshots/" + filename, options)



        // A new service is created for each screenshot, bound to the "cycle/screenshots" endpoint
        // and the cycle response deserialiser.
        val service:  QSCollectorApiService = ServiceGenerator.createService(QSCollectorApiService::class.java, "cycle/screenshots", ServiceGenerator.authenticator, CycleApiResponseDeserialiser::class.java)

        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), "name")
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 does not change the bytes.
        sentBimap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val imgByte = baos.toByteArray()
        val image = RequestBody.create(MediaType.parse("image/png"), imgByte)
        baos.close()
        val multiPartBody = MultipartBody.Part.createFormData("web_screenshot", filename, image)


        val call = service.sendScreenshots(multiPartBody, requestBody)
        call.enqueue(object : Callback<GenericApiResponse> {
            override fun onResponse(call: Call<GenericApiResponse>, response: Response<GenericApiResponse>?) {
                // Only status 200 counts as success, and only then is the file deleted, so a
                // screenshot that was not accepted stays on disk.
                if (response != null&& response.code()==HttpURLConnection.HTTP_OK) {
                    val result = MyUtils.deleteScreenshot("$root/_QOSI_Screenshots/$filename")
                    Log.d(QSDataCollector.TAG, "$filename deleted ?$result")
                    delegate.onSuccess(1)
                } else {
                    Log.d(QSDataCollector.TAG, "error while sending screenshot")
                    // Any other status, and a null response, is reported as unauthorized with the
                    // response message.
                    delegate.onError(QSTestError.unauthorized,response?.message(),null)
                }
                // The bitmap is recycled only after the reply, although its bytes were already
                // copied into imgByte.
                sentBimap.recycle()
            }

            override fun onFailure(call: Call<GenericApiResponse>, t: Throwable?) {
                Log.d(QSDataCollector.TAG, "FAILURE =>" + t?.message)
                sentBimap.recycle()
                delegate.onError(QSTestError.unknownError, t?.message, null)
            }

        })
        return -1L
    }
}
