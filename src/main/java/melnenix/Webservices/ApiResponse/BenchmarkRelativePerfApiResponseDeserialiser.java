package melnenix.Webservices.ApiResponse;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import melnenix.Benchmark.QSBenchmarkRelativePerfScore;

/**
 * Reads the envelope of the relative performance score. Its content is null when the reply has no
 * data.
 */
public class BenchmarkRelativePerfApiResponseDeserialiser implements JsonDeserializer<QSResponseBody<QSBenchmarkRelativePerfScore>> {

    @Override
    public QSResponseBody<QSBenchmarkRelativePerfScore> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonElement data = json.getAsJsonObject().get("data");
        QSBenchmarkRelativePerfScore score = data == null || data.isJsonNull() ? null : context.deserialize(data, QSBenchmarkRelativePerfScore.class);
        return new QSResponseBody<>(score);
    }
}
