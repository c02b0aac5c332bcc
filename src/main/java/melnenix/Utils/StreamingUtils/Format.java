package melnenix.Utils.StreamingUtils;

/**
 * A video format, known by its itag id. Two formats with the same id are equal.
 */
public class Format {

    private final int id;

    /**
     * From an fmt_list entry, "itag/WIDTHxHEIGHT/...": the id is the number before the first "/".
     */
    public Format(String fmtListEntry) {
        this(Integer.parseInt(fmtListEntry.split("/")[0]));
    }

    public Format(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Format && ((Format) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
