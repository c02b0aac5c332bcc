package melnenix.Utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Holds the layout the YouTube tester plays in and hands the tester a player.
 */
public class YoutubeTesterFragment extends Fragment implements YouTubePlayer.Provider {

    private View rootView;

    public static YoutubeTesterFragment newInstance() {
        return new YoutubeTesterFragment();
    }

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    /** The view given to setRootView, available before the fragment is attached. */
    public View getRootView() {
        return rootView;
    }

    /**
     * A null or empty key fails with DEVELOPER_KEY_INVALID; otherwise the listener gets a new
     * player.
     */
    public void initialize(String apiKey, YouTubePlayer.OnInitializedListener listener) {
        if (apiKey == null || apiKey.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            return;
        }
        listener.onInitializationSuccess(this, new YouTubePlayer(), false);
    }
}
