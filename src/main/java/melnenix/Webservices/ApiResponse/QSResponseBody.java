package melnenix.Webservices.ApiResponse;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's reply envelope {"meta": {...}, "data": ...}, with data read as T.
 */
public class QSResponseBody<T> {

    @SerializedName("data")
    private final T content;

    public QSResponseBody(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }
}
