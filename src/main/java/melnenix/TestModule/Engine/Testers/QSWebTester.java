package melnenix.TestModule.Engine.Testers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import melnenix.QOSI;
import melnenix.TestModule.Interfaces.QSUIITesterDelegate;
import melnenix.TestModule.Model.Exceptions.QSTestException;
import melnenix.TestModule.Model.QSAction;

/**
 * Loads one web page. The page is fetched and measured as QSHttpTester does for a request (bytes
 * counted, launch at the response head), then shown in a WebView added to the embedded layout,
 * and the result is reported once it is shown. With no embedded layout the page is only fetched.
 * Once in WEB_SCREENSHOT_RANDOM_RATE shown pages a PNG of the WebView is saved where
 * QSDataCollector uploads screenshots from.
 */
public class QSWebTester extends QSHttpTester implements QSUIITesterDelegate {

    /**
     * Draws whether a shown page gets a screenshot. A test may replace it with a seeded one.
     */
    static Random screenshotRandom = new Random();

    private final Handler uiHandler;
    private ViewGroup testLayout;
    private WebView webView;

    /**
     * new Handler(context.getMainLooper()) puts the WebView work on the main thread, whichever
     * thread builds the tester.
     */
    QSWebTester(QSAction action, Context context) {
        super(action);
        this.uiHandler = new Handler(context.getMainLooper());
        this.page = new ByteArrayOutputStream();
    }

    @Override
    public void setEmbeddedLayout(ViewGroup layout) throws QSTestException {
        this.testLayout = layout;
    }

    /**
     * The end time was taken when the body was read, so showing the page is not measured. The
     * page is decoded as UTF-8 and its links resolve against the action's resource.
     */
    @Override
    void didFetch() {
        if (testLayout == null) {
            super.didFetch();
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                webView = new WebView(testLayout.getContext());
                testLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                webView.loadDataWithBaseURL(getAction().getResource(), new String(page.toByteArray(), StandardCharsets.UTF_8), "text/html", "UTF-8", null);
                if (screenshotRandom.nextInt(QOSI.WEB_SCREENSHOT_RANDOM_RATE) == 0) {
                    saveScreenshot();
                }
                QSWebTester.super.didFetch();
            }
        });
    }

    /**
     * Draws the WebView into a bitmap of its size, or of the layout's size while it is not laid
     * out yet, at least 1x1 and at most SCREENSHOT_MAX_HEIGHT_PIXEL high. The file is
     * "<external storage root>/_QOSI_Screenshots/web_<idConfig>_<millis>.png", the folder
     * QSDataCollector lists and ScreenshotUploadTask reads. A failed write only logs.
     */
    private void saveScreenshot() {
        int width = webView.getWidth() > 0 ? webView.getWidth() : testLayout.getWidth();
        int height = webView.getHeight() > 0 ? webView.getHeight() : testLayout.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, Math.min(height, QOSI.SCREENSHOT_MAX_HEIGHT_PIXEL)), Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));

        File dir = new File(Environment.getExternalStorageDirectory().toString() + QOSI.RECORDED_SCREENSHOTS_DIR);
        dir.mkdirs();
        String filename = "web_" + getAction().getIdConfig() + "_" + System.currentTimeMillis() + ".png";
        try (FileOutputStream out = new FileOutputStream(new File(dir, filename))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, QOSI.DEFAULT_WEB_SCREENSHOT_QUALITY, out);
            eventListener.traceEvent("Screenshot " + filename);
        } catch (IOException e) {
            Log.e(TAG, "screenshot not saved : " + e.getMessage());
        }
        bitmap.recycle();
    }

    /**
     * Cancels the fetch, then takes the WebView out of the layout, so repeated tests do not pile
     * pages up in it.
     */
    @Override
    public void abort() {
        super.abort();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    testLayout.removeView(webView);
                    webView.destroy();
                    webView = null;
                }
            }
        });
    }
}
