/*
 * Posts an image tweet through the Twitter Kit SDK as a timed test and reports status and timing
 * maps to completion handlers. The constructor initialises the SDK with the consumer key pair from
 * the action's extra configuration. initialize installs a user session from stored tokens,
 * verifies it, and, when the action has a resource URL, downloads that image into app storage on
 * an AsyncTask. doTest uploads the downloaded file, or a bundled drawable if none was set, then
 * posts a status that references the returned media id. The fields downloadedFile, nanoLaunchTime
 * and launchDate are shared across these asynchronous callbacks, so initialize is expected to
 * finish before doTest runs.
 */
package melnenix.TestModule.Engine.Testers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Media;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;
import com.twitter.sdk.android.core.services.StatusesService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import qosi.fr.melnenix.R;

import melnenix.QOSI;
import melnenix.SystemMetrics.QSSystemMetricsManager;
import melnenix.TestModule.Interfaces.ICompletionHandler;
import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfigurationTwitterPost;
import melnenix.TestModule.Model.Exceptions.QSTestError;
import melnenix.TestModule.Model.Exceptions.QSTestException;
import melnenix.TestModule.Model.QSAction;
import melnenix.TestModule.Model.QSTestMetrics;
import melnenix.TestModule.Model.QSTestStatus;

public class QSTwitterTester extends QSGenericTester{

    OkHttpClient client;
    DownloadAsyncTask asyncTask;
    Request downloadRequest;
    /**
     * Set by the download task or by createFileFromDrawable; doTest builds from the drawable only
     * while this is still null, so a downloaded image takes precedence.
     */
    File downloadedFile = null;
    /**
     * Kept so that doInBackground can check, after a failed request, whether the call was
     * cancelled; a cancelled call produces no error report.
     */
    private Call mCall;
    Context context;
    /**
     * Rebuilt in each doTest callback and passed to the test completion handler.
     */
    HashMap  resultMap = null;
    /**
     * Alias for this, used to read and write the timing fields from inside the anonymous
     * callbacks.
     */
    QSTwitterTester that;
    private ICompletionHandler testInitialisationCompletionHandler;
    private ICompletionHandler testCompletionHandler;

    /**
     * Bundled image whose raw bytes are uploaded when no resource was downloaded.
     */
    public static final int SHARED_PICTURE_ID_TWITTER = R.drawable.tw__ic_logo_default;


    /**
     * Casts the action's extra to QSExtraConfigurationTwitterPost, so an action with any other
     * extra type fails here with ClassCastException.
     */
    QSTwitterTester (QSAction action, Context context){
        super(action);
        this.context = context;
        that = this;
        // requireNonNull throws NullPointerException if the shared context is not available yet;
        // debug(true) turns on SDK logging.
        TwitterConfig config = new TwitterConfig.Builder(Objects.requireNonNull(QSSystemMetricsManager.Companion.getContext()))
                .twitterAuthConfig(new TwitterAuthConfig(((QSExtraConfigurationTwitterPost) getAction().getExtra()).getConsumerKey(),((QSExtraConfigurationTwitterPost) getAction().getExtra()).getConsumerSecret()))
                .debug(true)
                .build();
        // Twitter.initialize configures the SDK's static singleton, so the consumer keys of the
        // most recently built tester are the ones in effect.
        Twitter.initialize(config);

    }

    @Override
    public void initialize(ICompletionHandler completionHandler) {

        this.testInitialisationCompletionHandler = completionHandler;

        TwitterAuthToken authToken = new TwitterAuthToken(((QSExtraConfigurationTwitterPost)getAction().getExtra()).getAuthToken(), ((QSExtraConfigurationTwitterPost) getAction().getExtra()).getAuthSecret());
        // Long.parseLong throws NumberFormatException if the configured user id is not a decimal
        // number, before any request is sent.
        TwitterSession session = new TwitterSession(authToken,Long.parseLong(((QSExtraConfigurationTwitterPost) getAction().getExtra()).getUserId()),  ((QSExtraConfigurationTwitterPost) getAction().getExtra()).getUserName());
        // The API client obtained below signs its requests with the active session, so it must be
        // set before verifyCredentials is enqueued.
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);


        AccountService accountService = TwitterCore.getInstance().getApiClient().getAccountService();

        // Verify that the user's credentials are still valid
        accountService.verifyCredentials(
                false, // includeEntities
                false, // skipStatus
                false // includeEmail
        ).enqueue(new Callback<User>() {

            // Credentials were accepted; with a resource URL, initialisation is reported only once
            // the download finishes, otherwise it succeeds at once and doTest falls back to the
            // drawable.
            public void success(Result<User> userResult) {
                Log.v("twitter", String.valueOf(userResult.data.getId()));

                if(getAction().getResource() != null){
                    downloadImageToPost(new ICompletionHandler<Void>() {
                        @Override
                        public void onSuccess(Void value) {
                            testInitialisationCompletionHandler.onSuccess(null);

                        }

                        @Override
                        public void onError(QSTestError error, String reason, Object refToTestResult) {
                            // No timed launch has happened yet, so the failure map carries only
                            // wall-clock time, calculation type and failed status.
                            HashMap resultMap = new HashMap(3);
                            resultMap.put("time",System.currentTimeMillis());
                            resultMap.put("calculationType", QSTimeCalculation.defaultTime);
                            resultMap.put("status",QSTestStatus.failed);
                            // The error code from the download task is kept, but its message is
                            // replaced with one naming the resource URL.
                            testInitialisationCompletionHandler.onError(error, "unable to load resource from url "+getAction().getResource(), resultMap);

                        }


                    });
                }else{
                    testInitialisationCompletionHandler.onSuccess(null);
                }

            }

            // Every verification failure, whatever its cause, is reported as initialisationFailed
            // with a "Bad credentials" comment.
            public void failure(final TwitterException error) {
                Log.v("tw", error.getMessage());
                setComment("Bad credentials : " + ((error != null) ? error.getMessage() : ""));
                HashMap resultMap = new HashMap(3);
                resultMap.put("time",System.currentTimeMillis());
                resultMap.put("calculationType", QSTimeCalculation.defaultTime);
                resultMap.put("status",QSTestStatus.failed);
                testInitialisationCompletionHandler.onError(QSTestError.initialisationFailed, "Bad credentials ", resultMap);

            }
        });

    }

    @Override
    public void doTest(ICompletionHandler completionHandler) throws QSTestException {

        this.testCompletionHandler = completionHandler;
        // reuse the downloaded file

        if(downloadedFile == null) {
            // Same file name as the download task uses, so both paths write one file per
            // configuration id in the app files directory.
            downloadedFile = createFileFromDrawable("twitter_uploadFile_"+getAction().getIdConfig());
        }

        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), downloadedFile);

        // upload it
        retrofit2.Call<Media> call = TwitterCore.getInstance().getApiClient().getMediaService().upload(requestFile, null, null);

        // Launch markers are set just before the upload is enqueued, so the measured span covers
        // both the media upload and the status post.
        that.nanoLaunchTime = System.nanoTime();
        that.launchDate = (new Date());

        call.enqueue(new Callback<Media>() {
            // Second step: the status is posted only after the upload returns a media id; its text
            // is the configured sharing message.
            public void success(final Result<Media> mediaResult) {
                StatusesService statusesService = TwitterCore.getInstance().getApiClient().getStatusesService();
                String text = ((QSExtraConfigurationTwitterPost) getAction().getExtra()).getSharingMessage();
                // Arguments in order: no reply-to id, not sensitive, latitude and longitude -1.0,
                // no place id, display coordinates, untrimmed user, and the uploaded media id.
                retrofit2.Call<Tweet> upload = statusesService.update(text, null, false, -1.0, -1.0, null, true, false, mediaResult.data.mediaIdString);
                upload.enqueue(new Callback<Tweet>() {
                    @Override
                    public void success(Result<Tweet> result) {
                        Log.d("tw","-- upload success --");
                        // nanoEndTime is read when the tweet response arrives; with nanoLaunchTime
                        // of 1000000000 and nanoEndTime of 1750000000, the two markers are 750 ms
                        // apart.
                        resultMap = new HashMap(3);
                        if (that.nanoLaunchTime > 0)
                            resultMap.put("nanoLaunchTime", that.nanoLaunchTime);
                        if (that.launchDate != null)
                            resultMap.put("launchDate", that.launchDate);
                        resultMap.put("nanoEndTime", System.nanoTime());
                        resultMap.put("time", System.currentTimeMillis());
                        resultMap.put("status", QSTestStatus.ok);
                        resultMap.put("calculationType", QSTimeCalculation.defaultTime);

                        testCompletionHandler.onSuccess(resultMap);

                    }

                    @Override
                    public void failure(TwitterException exception){
                        Log.d("tw","-- upload failure --");
                        // A failed status post is reported as failedDuringTest with the same keys
                        // as success but a failed status.
                        setComment("error while uploading :" + ((exception != null) ? exception.getMessage() : " unknown error"));

                        resultMap = new HashMap(3);
                        // add launchTime if needed
                        if (that.nanoLaunchTime > 0)
                            resultMap.put("nanoLaunchTime", that.nanoLaunchTime);
                        if (that.launchDate != null)
                            resultMap.put("launchDate", that.launchDate);
                        resultMap.put("nanoEndTime", System.nanoTime());
                        resultMap.put("time", System.currentTimeMillis());
                        resultMap.put("status", QSTestStatus.failed);
                        resultMap.put("calculationType", QSTimeCalculation.defaultTime);

                        testCompletionHandler.onError(QSTestError.failedDuringTest, "error while uploading :" + ((exception != null) ? exception.getMessage() : " unknown error"), resultMap);

                    }
                });
            }
            @Override
            public void failure(TwitterException exception){
                // A failed media upload is reported exactly like a failed status post, so the
                // error code alone does not tell the two steps apart.
                Log.e("tw","TwitterException :"+exception.getMessage() );
                setComment("error while uploading :" + ((exception != null) ? exception.getMessage() : " unknown error"));

                resultMap = new HashMap(3);
                // add launchTime if needed
                if(that.nanoLaunchTime > 0)
                    resultMap.put("nanoLaunchTime",that.nanoLaunchTime);
                if(that.launchDate != null)
                    resultMap.put("launchDate",that.launchDate);
                resultMap.put("nanoEndTime",System.nanoTime());
                resultMap.put("time",System.currentTimeMillis());
                resultMap.put("status",QSTestStatus.failed);
                resultMap.put("calculationType", QSTimeCalculation.defaultTime);

                testCompletionHandler.onError(QSTestError.failedDuringTest,"error while uploading :"+((exception != null) ? exception.getMessage() : " unknown error"),resultMap);
            }
        });
    }


    /**
     * Returns the launch markers only if doTest got far enough to set them, plus a timeout status;
     * no end time or calculation type is added.
     */
    @Override
    public HashMap handleTimeout() {

        HashMap results = new HashMap(2);
        // add launchTime if needed
        if(that.nanoLaunchTime > 0)
            results.put("nanoLaunchTime",that.nanoLaunchTime);
        if(that.launchDate != null)
            results.put("launchDate",that.launchDate);
        results.put("status",QSTestStatus.timeout);
        return results;
    }

    @Override
    public void abort() {

    }

    /**
     * No cleanup runs here; the handler is told success whatever the status and metrics.
     */
    @Override
    public void doAfterTest(QSTestStatus qsTestStatus, QSTestMetrics qsTestMetrics, ICompletionHandler completionHandler) {
        completionHandler.onSuccess(null);
    }

    /**
     * Builds a GET request for the action's resource URL on the shared HTTP client and runs it on
     * a DownloadAsyncTask, which stores the file in downloadedFile and calls the handler.
     */
    private void downloadImageToPost(final ICompletionHandler<Void> completionHandler) {
        // define request
        client = QOSI.getSharedHttpClient();

        client.newBuilder().build();

        downloadRequest = new Request.Builder().url(super.getAction().getResource()).build();

        asyncTask = new DownloadAsyncTask();
        asyncTask.setCompletionHandler(completionHandler);
        asyncTask.setContext(context);
        asyncTask.setFilename("twitter_uploadFile_"+getAction().getIdConfig());
        asyncTask.execute();
    }

    /**
     * Copies the drawable's raw bytes 1024 at a time into a file in the app files directory;
     * returns null on any IOException.
     */
    private  File createFileFromDrawable(String aNameForFile) {

        try {
            downloadedFile = new File(this.context.getFilesDir(), aNameForFile);
            // Copy the SHARED_PICTURE_ID_TWITTER drawable into the file
                InputStream inputStream = this.context.getResources().openRawResource(SHARED_PICTURE_ID_TWITTER);
                OutputStream outputStream = new FileOutputStream(downloadedFile);
                final byte[] buffer = new byte[1024];
                int read;
                // read returns -1 at end of stream, which the > 0 test treats as the end of the
                // copy.
                while ((read = inputStream.read(buffer)) > 0)
                    outputStream.write(buffer, 0, read);
                outputStream.close();
                inputStream.close();
        } catch (IOException exception) {
            return null;
        }
        return downloadedFile;
    }


    /**
     * Runs the download off the main thread; failures are reported directly from doInBackground,
     * while success is reported from onPostExecute on the main thread.
     */
    private class DownloadAsyncTask extends AsyncTask<Object, Object, String> {

        ICompletionHandler iCompletionHandler;
        Context mContext;
        String mFilename;

        void setCompletionHandler(ICompletionHandler aCompletionHandler) {
            iCompletionHandler = aCompletionHandler;
        }


        protected String doInBackground(Object... params) {
            Response response;

            String result = "ok";
            Log.d("tw", " currentThread= "+Thread.currentThread().toString());
            // Run the request
            try {
                // Stored in the outer mCall so its cancelled state can be read after a failure.
                mCall = client.newCall(downloadRequest);
                response = mCall.execute();
            } catch (IOException e) {
                e.printStackTrace();
                response = null;
            }

            // A missing response from an IOException is reported as code -1, giving "response code
            // :-1", while an HTTP 404 gives "response code :404".
            if (response == null || !response.isSuccessful()) {
                // A cancelled call is only logged, so the handler receives no callback in that
                // case.
                if (!mCall.isCanceled()) {
                    HashMap resultMap = new HashMap(3);
                    resultMap.put("time",System.currentTimeMillis());
                    resultMap.put("calculationType", QSTimeCalculation.defaultTime);
                    resultMap.put("status",QSTestStatus.failed);
                    iCompletionHandler.onError(QSTestError.initialisationFailed,"response code :"+(response == null ? -1 : response.code()), resultMap);
                } else {
                    Log.d("tw"," mCall.isCanceled()? "+mCall.isCanceled());
                }
                // Returning "error" keeps onPostExecute from also reporting success.
                return "error"; // exit

            }
            else{
                Log.d("tw","success ! response code :"+response.code());
                // The field points at the target file even if writing it later fails.
                downloadedFile = new File(mContext.getFilesDir(), mFilename);

                // An existing file with this name is kept as it is and the new body is not
                // written, so a file left by an earlier run is reused.
                if (!downloadedFile.exists()) {
                    try {
                        BufferedSink sink = Okio.buffer(Okio.sink(downloadedFile));
                        sink.writeAll(response.body().source());
                        sink.close();
                    } catch (FileNotFoundException exception) {
                        // Write errors are only logged; the result stays "ok" and success is still
                        // reported.
                        exception.printStackTrace();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }

            }

            return result;
        }

        protected void onProgressUpdate(Object... progress) {
        }

        protected void onPostExecute(String result) {
            // failures were already reported from doInBackground
            if ("ok".equals(result)) {
                iCompletionHandler.onSuccess(null);
            }
        }



        public void setContext(Context context) {
            this.mContext = context;
        }

        public void setFilename(String filename) {
            this.mFilename = filename;
        }

        public String getmFilename() {
            return mFilename;
        }
    }


}
