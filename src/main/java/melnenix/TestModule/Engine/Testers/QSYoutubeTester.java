/*
 * Runs a YouTube playback test and measures launch time, buffering stalls and how much of the
 * video played. setEmbeddedLayout must run first: it picks the host activity and orientation, and
 * places a YoutubeTesterFragment either in the given layout or in a full-screen overlay.
 * initialize then starts the player on the UI thread, and onInitializationSuccess attaches the
 * state and playback listeners before it reports back. doTest arms a launch timeout and loads the
 * video. From then on, the playback callbacks update shared fields (launched, lag counters,
 * currentBuffer, testIsFinished) and deliver the result; abort and handleTimeout tear the player
 * and overlay down.
 */
package melnenix.TestModule.Engine.Testers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import melnenix.TestModule.Interfaces.ICompletionHandler;
import melnenix.TestModule.Interfaces.QSUIITesterDelegate;
import melnenix.TestModule.Model.ActionExtraConfiguration.QSExtraConfigurationYoutube;
import melnenix.TestModule.Model.Exceptions.QSTestError;
import melnenix.TestModule.Model.Exceptions.QSTestException;
import melnenix.TestModule.Model.QSAction;
import melnenix.TestModule.Model.QSLaggable;
import melnenix.TestModule.Model.QSTestMetrics;
import melnenix.TestModule.Model.QSTestStatus;
import melnenix.Utils.StreamingUtils.QueryYouTube;
import melnenix.Utils.YoutubeTesterFragment;

/**
 * Acts as its own player initialization listener, so the fragment's initialize call reports back
 * to onInitializationSuccess or onInitializationFailure below.
 */
public class QSYoutubeTester extends QSGenericTester implements QSUIITesterDelegate, QSLaggable,YouTubePlayer.OnInitializedListener{

    Activity host;
    ViewGroup testLayout;

    static final String TAG = "QSYoutubeTester";

    //=====> YOUTUBE PLAYER VARS
    Request request;
    OkHttpClient client;
    private Runnable launchTimeoutRunnable;
    String uriFromYoutubeId;
    boolean isApi17OrMore = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    boolean earlyBuffering = false;
    private Context context;
    private Handler handler;
    private Handler uiHandler;

    /**
     * Holds System.nanoTime() from the start of the current buffering stall; 0 means no stall is
     * open, which is how onBuffering and handleTimeout know whether to add an interval.
     */
    private long lagNanoStart = 0;
    private boolean stopStreamingWhenBuffered = false;
    private boolean firstTime = true;

    /**
     * Number of stalls after launch, and their summed length in nanoseconds.
     */
    private int lagCount = 0;
    private long lagDuration = 0;

    private long _nanostartTime = 0;
    /**
     * Set by abort and handleTimeout; the launch timeout runnable and onPostExecute check it so
     * nothing is reported after teardown.
     */
    private boolean _isCancelled = false;
    /**
     * Set when the video ends, errors or stops, so a launch timeout firing later does nothing.
     */
    private boolean testIsFinished = false;
    /**
     * Set once onLoading or onLoaded fires; onStopped ignores stops that come before that.
     */
    private boolean isNotAd = false;

    boolean loadingFinished = false;

    boolean isPlaying = false;
    private boolean loading = false;
    /**
     * Set on the first onPlaying; it stops the launch timeout and gates lag counting.
     */
    private boolean launched = false;

    /**
     * Ratio of the playback position to the duration, e.g. 30000 ms of 60000 ms gives 0.5.
     */
    float currentBuffer = 0.0f;

    /**
     * The orientation the host had before setEmbeddedLayout changed it; abort puts it back.
     */
    private int savedOrientation =  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private ICompletionHandler testInitialisationCompletionHandler;
    private ICompletionHandler testCompletionHandler;
    protected QueryYouTube mQueryYouTubeTask;


    YoutubeTesterFragment youtubePlayerFragment;
    /**
     * Alias for this, so the anonymous listeners and runnables can read and write the tester's
     * fields.
     */
    final QSYoutubeTester that = this;
    YouTubePlayer player;
    YouTubeInitializationResult result;

    /**
     * In full-screen mode this is the overlay FrameLayout that holds the fragment, and
     * hostRootView is the view it was added to; abort uses the pair to remove it.
     */
    FrameLayout callback;
    View callbackRootView;
    ViewGroup hostRootView;



    /**
     * The extra must be a QSExtraConfigurationYoutube, or the cast throws. handler is bound to the
     * calling thread's looper, so that thread needs one; uiHandler always targets the main thread.
     */
    QSYoutubeTester(QSAction _action, Context _context) {
        super(_action);
        this.context = _context;
        this.stopStreamingWhenBuffered = ((QSExtraConfigurationYoutube)_action.getExtra()).isFinishOnBuffered();
        this.handler = new Handler();
        this.uiHandler = new Handler(_context.getMainLooper());
    }

    /**
     * setEmbeddedLayout must already have created youtubePlayerFragment. If it has not, or the
     * fragment has no root view, the test fails with notFound.
     */
    @Override
    public void initialize(ICompletionHandler initialiseCompletionHandler) {
        callbackRootView = youtubePlayerFragment != null ? youtubePlayerFragment.getRootView() : null;
        if (callbackRootView != null) {
            this.testInitialisationCompletionHandler = initialiseCompletionHandler;
            // The view changes and the player initialization are posted to the main thread. The
            // handler stored above is completed later by onInitializationSuccess or
            // onInitializationFailure, not here.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    callbackRootView.setVisibility(View.VISIBLE);
                    callbackRootView.setKeepScreenOn(true);
                    initializeYouTubeApiPlayer();
                }
            });
        }
        else
        {
            initialiseCompletionHandler.onError(QSTestError.notFound, "you must define an embedded layout for this test", null);
        }
    }

    @Override
    public void doTest(ICompletionHandler testCompletionHandler) throws QSTestException {
        this.testCompletionHandler = testCompletionHandler;
        this.launchTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Only reports a timeout when the video has not reached its first onPlaying and
                // the test is still live.
                if (that._isCancelled || that.testIsFinished || that.launched)
                {
                    android.util.Log.d(TAG, "launchTimeout was reached " + "==> isCancelled?" + that._isCancelled + "" + " testIsFinished?" + that.testIsFinished + " launched?" + that.launched);
                } else
                {
                    // The configured timeout is in milliseconds, so 15000 is traced as 15.0s.
                    eventListener.traceEvent("Timeout : Video did not start in " + ((QSExtraConfigurationYoutube) getAction().getExtra()).getLaunchTimeout() / 1000f + "s");
                    HashMap params = new HashMap(3);
                    android.util.Log.d(TAG,">>>>>>>>>>>>>>>>> _nanolaunchTime :" + that.nanoLaunchTime + "end :" + System.nanoTime() + " elapsed = " + (System.nanoTime() - that.nanoLaunchTime));
                    if (that.nanoLaunchTime > 0) params.put("nanoLaunchTime", that.nanoLaunchTime);
                    if (that.launchDate != null) params.put("launchDate", that.launchDate);

                    params.put("nanoEndTime", System.nanoTime());
                    params.put("time", System.currentTimeMillis());
                    params.put("status", QSTestStatus.timeout);
                    params.put("calculationType", QSTimeCalculation.defaultTime);
                    // A timeout is reported through onSuccess with status timeout, not through
                    // onError; abort then releases the player and removes the overlay.
                    that.testCompletionHandler.onSuccess(params);
                    abort();
                }

            }
        };
        // Posted on the constructor-thread handler, so handleTimeout and abort can cancel it with
        // removeCallbacks on the same handler.
        handler.postDelayed(launchTimeoutRunnable, ((QSExtraConfigurationYoutube) getAction().getExtra()).getLaunchTimeout());



        callbackRootView.requestFocus();
        player.loadVideo( ((QSExtraConfigurationYoutube) getAction().getExtra()).getVideoId());

    }

    @Override
    public void doAfterTest(QSTestStatus testStatus, QSTestMetrics metrics, ICompletionHandler afterTestCompletionHandler) {
        if (this.host != null)
        {
            this.host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        afterTestCompletionHandler.onSuccess(null);

    }


    @Override
    public HashMap handleTimeout() {
        this.releaseYouTubeApiPlayer();
        if (this.lagNanoStart > 0)
        {
            this.lagDuration += System.nanoTime() - this.lagNanoStart;
            this.lagNanoStart = 0;
        }

        if (this.callbackRootView != null)
        {
            callbackRootView.setVisibility(View.GONE);
        }



        // Marking the test cancelled and removing the launch runnable keeps a late launch timeout
        // from reporting a second result.
        this._isCancelled = true;
        this.handler.removeCallbacks(this.launchTimeoutRunnable);
        HashMap params = new HashMap(2);
        if (this.that.nanoLaunchTime > 0) params.put("nanoLaunchTime", this.that.nanoLaunchTime);
        if (this.that.launchDate != null) params.put("launchDate", this.that.launchDate);

        params.put("status", this.getAction().isEndlessMode() ? QSTestStatus.ok : QSTestStatus.timeout);
        return params;
    }

    @Override
    public void abort() {
        if (this.host != null)
        {
            this.host.setRequestedOrientation(savedOrientation);
        }
        if (this.hostRootView != null && this.callback != null)
        {
            this.hostRootView.removeView(this.callback);
        }


        this._isCancelled = true;
        releaseYouTubeApiPlayer();
        if (this.callbackRootView != null) callbackRootView.setVisibility(View.GONE);
        this.handler.removeCallbacks(this.launchTimeoutRunnable);
    }

    @Override
    public void setEmbeddedLayout(ViewGroup layout) throws QSTestException {
        if (layout instanceof RelativeLayout || layout instanceof LinearLayout) {
            this.testLayout = layout;
            this.host = (Activity) this.testLayout.getContext();
            savedOrientation = host.getRequestedOrientation();
            if (((QSExtraConfigurationYoutube)getAction().getExtra()).isFullscreen())
            {
                this.host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // The parent of the content view's first child is the content view itself, so the
                // overlay is added beside the app's own layout and fills the content area.
                View rootContainerView = ((ViewGroup)this.host.findViewById(android.R.id.content)).getChildAt(0);
                hostRootView = (ViewGroup) rootContainerView.getParent();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, 0);
                callback = new FrameLayout(this.testLayout.getContext());
                callback.setLayoutParams(params);
                hostRootView.addView(callback);

                this.testLayout = callback;
                // Derived id so the fragment container does not clash with the embedded layout
                this.testLayout.setId(layout.getId() + 123456);

                // Posted so that bringToFront runs after the addView above has taken effect.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.bringToFront();
                        callback.invalidate();
                    }
                });
            }
            else
            {
                this.host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }


            if (this.host instanceof FragmentActivity)
            {
                if (((QSExtraConfigurationYoutube)getAction().getExtra()).isFullscreen())
                {
                    youtubePlayerFragment = YoutubeTesterFragment.newInstance();
                    youtubePlayerFragment.setRootView(this.callback);

                    FragmentManager fm = ((FragmentActivity)this.host).getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // The fragment fills the container whose id was just assigned;
                    // commitAllowingStateLoss does not throw if the activity has already saved its
                    // state.
                    ft.replace(this.callback.getId(), youtubePlayerFragment);
                    ft.commitAllowingStateLoss();

                    // initialize replaces this value with the fragment's own root view before any
                    // player use.
                    callbackRootView = callback.getRootView();
                }
                else
                {
                    youtubePlayerFragment = YoutubeTesterFragment.newInstance();
                    youtubePlayerFragment.setRootView(this.testLayout);

                    FragmentManager fm = ((FragmentActivity)this.host).getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(this.testLayout.getId(), youtubePlayerFragment);
                    ft.commitAllowingStateLoss();

                    callbackRootView = this.testLayout.getRootView();
                }
                return;
            }

            Log.e(TAG, "host activity must be instance of FragmentActivity to handle YoutubePlayerFragment");
        }
        else
        {
            throw new QSTestException(QSTestError.wrongView, "embedded layout should be instance of Relative layout or Linear layout");
        }
    }

    private void updateProgress(float newProgress)
    {
        super.setProgress(newProgress);
    }

    /**
     * QSLaggable accessors: the count and the duration in nanoseconds come from onBuffering and
     * handleTimeout, and the setters let the caller reset them.
     */
    @Override
    public int getLagCount() {
        return this.lagCount;
    }

    @Override
    public void setLagCount(int value) {
        this.lagCount = value;
    }

    @Override
    public void setLagDuration(long value) {
        this.lagDuration = value;
    }

    @Override
    public long getLagDuration() {
        return this.lagDuration;
    }



    /**
     * Reports through the initialization handler, not the test handler, with the result name as
     * the message and a failed status.
     */
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult initializationResult) {
        this.player = null;
        result = initializationResult;
        this.eventListener.traceEvent(result.name());
        HashMap params =new HashMap<>(3);
        params.put("time", System.currentTimeMillis());
        params.put("calculationType", QSTimeCalculation.defaultTime);
        params.put("status", QSTestStatus.failed);
        testInitialisationCompletionHandler.onError(QSTestError.initialisationFailed, result.name(), params);
    }

    /** Called when the player is ready to play videos. */
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player1, boolean wasRestored) {
        this.player = player1;
        // Chromeless style shows no player controls; the touch listener set in
        // initializeYouTubeApiPlayer also blocks input.
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
        player.addFullscreenControlFlag(8);

        // These state callbacks only trace events and record end or error state; none of them
        // calls testCompletionHandler.
        player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
            public void onVideoStarted() {
                that.eventListener.traceEvent("Video Started");
            }

            public void onVideoEnded() {
                that.eventListener.traceEvent("Video Ended");
                that.loading = false;
                callbackRootView.setVisibility(View.GONE);
                that.testIsFinished = true;
            }

            public void onLoading() {
                that.eventListener.traceEvent("Video onLoading");
                that.isNotAd = true;
            }

            public void onLoaded(String s) {
                that.eventListener.traceEvent("Video Loaded");
                that.isNotAd = true;
            }

            public void onError(YouTubePlayer.ErrorReason errorReason) {
                that.eventListener.traceEvent("ON ERROR " + errorReason.name());
                that.nanoEndTime = System.nanoTime();
                // The error reason is kept as the test comment, e.g. "EC : " followed by the
                // reason name.
                that.setComment("EC : " + errorReason.name());
                callbackRootView.setVisibility(View.GONE);
                that.testIsFinished = true;
                that.loading = false;
            }

            public void onAdStarted() {
                that.eventListener.traceEvent("Ad STARTED");
            }
        });

        player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
            public void onPlaying() {
                that.eventListener.traceEvent("Video PLAYING");

                // Only the first onPlaying sets the launch time, so resuming after a pause or
                // stall does not move it.
                if (!that.launched){
                    that.nanoLaunchTime = System.nanoTime();
                    that.launchDate = new Date();
                    that.launched = true;
                }
            }

            public void onPaused() {
                that.eventListener.traceEvent("Video PAUSED");
            }

            public void onStopped() {
                // Ignored until the video has started loading, so a stop during an ad or before
                // loading gives no result.
                if (that.isNotAd){
                    that.nanoEndTime = System.nanoTime();
                    that.eventListener.traceEvent("Video STOPPED");

                    // Fraction played, e.g. 45000 of 60000 ms gives 0.75.
                    that.currentBuffer = player.getCurrentTimeMillis() / ((float)player.getDurationMillis() * 1.0f);
                    callbackRootView.setVisibility(View.GONE);
                    that.testIsFinished = true;
                    HashMap params =new HashMap(3);
                    params.put("calculationType", QSTimeCalculation.defaultTime);
                    if (that.nanoLaunchTime > 0)  params.put("nanoLaunchTime", that.nanoLaunchTime);
                    if (that.launchDate != null)   params.put("launchDate", that.launchDate);

                    params.put("nanoEndTime", System.nanoTime());
                    params.put("time", System.currentTimeMillis());
                    // ok only when the position reached the duration; at 0.75 the status is failed
                    // and the message reads "STOPPED : reading was 75%".
                    if (that.currentBuffer >= 1.0f)
                    {

                        params.put("status", QSTestStatus.ok);

                        that.testCompletionHandler.onSuccess(params);
                    } else
                    {
                        params.put("status", QSTestStatus.failed);
                        setComment("STOPPED" + " : reading was " + ((int)(that.currentBuffer * 100)) + "%");
                        that.testCompletionHandler.onError(QSTestError.failedDuringTest, "STOPPED" + " : reading was " + ((int)(that.currentBuffer * 100)) + "%", params);
                    }
                }
            }

            public void onBuffering(boolean isBuffering) {
                    // Buffering before the first onPlaying is initial loading and is not counted
                    // as lag.
                    if (that.launched)
                    {
                        if (isBuffering)
                        {
                            that.eventListener.traceEvent("BUFFERING isBuffering");

                            that.lagCount++;
                            // A stall that opens at 1.0e9 ns and closes at 1.5e9 ns adds 5.0e8 ns
                            // to lagDuration.
                            that.lagNanoStart = System.nanoTime();
                        }
                        else
                        {
                            that.eventListener.traceEvent("BUFFERING notBuffering");

                            if(that.lagNanoStart > 0)
                            {
                                that.lagDuration += System.nanoTime() - that.lagNanoStart;
                                Log.d(TAG, "BUFFERING_END, lagDuration = " + that.lagDuration + "  count =" + that.lagCount);
                                that.lagNanoStart = 0;
                            }
                        }
                    }


                // Refreshed on every buffering change, whether or not the video has launched yet.
                that.currentBuffer = player.getCurrentTimeMillis() / ((float)player.getDurationMillis() * 1.0f);

            }

            public void onSeekTo(int newPositionMillis) {
            }

        });

        // Reported only after both listeners are attached, so doTest can load the video once this
        // handler fires.
        testInitialisationCompletionHandler.onSuccess(null);

    }

    /**
     * Must run on the main thread; initialize posts it there. If the metadata lookup fails, the
     * key passed on is null.
     */
    public void initializeYouTubeApiPlayer(){
        Bundle bundle = null;
        try {
            bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String apiKey = bundle != null ?  bundle.getString("com.google.android.maps.v2.API_KEY"): null;
        // The fragment calls back this tester through onInitializationSuccess or
        // onInitializationFailure.
        youtubePlayerFragment.initialize(apiKey, this);

        // Swallow all touches so the player cannot be controlled during the test
        callbackRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Clearing player after release makes a second call do nothing.
     */
    public void releaseYouTubeApiPlayer(){
        if (player != null)
            player.release();
        player = null;
    }


    /**
     * Starts the asynchronous stream lookup below, without setting a completion handler.
     */
    private void getYoutubeSource() {
        YouyoubeDatasAsyncTask  youyoubeDatasAsyncTask = new YouyoubeDatasAsyncTask();
        youyoubeDatasAsyncTask.execute();
    }

    /**
     * Decodes percent escapes and turns '+' into a space, e.g. "a%20b+c" gives "a b c"; returns
     * null only if the UnsupportedEncodingException branch is taken.
     */
    protected String getFormattedString(String string){
        try {
            return URLDecoder.decode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * doInBackground resolves a stream URI for the configured video off the main thread;
     * onPostExecute then reports the outcome on the main thread through
     * testInitialisationCompletionHandler.
     */
    private class YouyoubeDatasAsyncTask extends AsyncTask<Object, Object, String> {



        ICompletionHandler iCompletionHandler;

        void setCompletionHandler(ICompletionHandler iCompletionHandler) {
            this.iCompletionHandler = iCompletionHandler;
        }

        @Override
        protected void onProgressUpdate(Object... values) {

        }

        @Override
        protected String doInBackground(Object... voids) {
            // The quality value is turned into a String by appending it to an empty string.
            mQueryYouTubeTask = new QueryYouTube(((QSExtraConfigurationYoutube)getAction().getExtra()).getVideoId(), ""+((QSExtraConfigurationYoutube)getAction().getExtra()).getQuality(), context, ((QSExtraConfigurationYoutube)getAction().getExtra()).isHttps());
            uriFromYoutubeId = mQueryYouTubeTask.getlUriStr();
            return uriFromYoutubeId;
        }


        @Override
        protected void onPostExecute(String s) {
            // After abort or handleTimeout, the result is dropped so no late initialization report
            // is sent.
            if (_isCancelled)
            {
                android.util.Log.d(TAG, "onPostExecute : test _isCancelled, stopping");
                return;
            }

            // Reads the field set in doInBackground, which holds the same value as s.
            if (uriFromYoutubeId != null)
            {
                testInitialisationCompletionHandler.onSuccess(null);
            } else
            {
                HashMap params = new HashMap(3);
                params.put("time", System.currentTimeMillis());
                params.put("calculationType", QSTimeCalculation.defaultTime);
                params.put("status", QSTestStatus.failed);
                testInitialisationCompletionHandler.onError(QSTestError.initialisationFailed, "error while retrieving youtube datas", params);
            }

        }
    }
}
