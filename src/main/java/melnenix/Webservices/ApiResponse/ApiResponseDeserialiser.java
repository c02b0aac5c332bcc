package melnenix.Webservices.ApiResponse;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

import melnenix.Webservices.QSApiError;

/**
 * Reads the envelope {"meta": {"code": int, "message": string}, "data": ...}. A meta code outside
 * 2xx gives an ApiErrorResponse, anything else an ApiResponse holding data.
 */
public class ApiResponseDeserialiser implements JsonDeserializer<GenericApiResponse> {

    @Override
    public GenericApiResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject body = json.getAsJsonObject();
        JsonObject meta = body.getAsJsonObject("meta");
        int code = meta != null && meta.has("code") ? meta.get("code").getAsInt() : 200;
        if (code < 200 || code >= 300) {
            String message = meta.has("message") ? meta.get("message").getAsString() : "";
            return new ApiErrorResponse(QSApiError.fromErrorCode(code), message);
        }
        return new ApiResponse(value(body.get("data")));
    }

    /**
     * Plain JSON values become Number, Boolean or String, so callers can cast data directly.
     */
    private static Object value(JsonElement data) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (data.isJsonPrimitive()) {
            JsonPrimitive primitive = data.getAsJsonPrimitive();
            if (primitive.isNumber()) {
                return primitive.getAsNumber();
            }
            return primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString();
        }
        return data;
    }
}
