package melnenix.Utils.StreamingUtils;

/**
 * The id of a YouTube playlist.
 */
public class PlaylistId {

    private final String id;

    public PlaylistId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
