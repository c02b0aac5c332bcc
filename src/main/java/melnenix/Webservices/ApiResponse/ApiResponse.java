package melnenix.Webservices.ApiResponse;

/**
 * A successful reply. data is the reply's "data" value: a Number, String or Boolean for a plain
 * value, a Gson JsonObject or JsonArray otherwise, null when absent.
 */
public class ApiResponse extends GenericApiResponse {

    private final Object data;

    public ApiResponse(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
