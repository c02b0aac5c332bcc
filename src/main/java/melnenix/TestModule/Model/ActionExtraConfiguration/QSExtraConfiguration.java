/*
 * Type-specific action settings go to JSON and back through one static TYPES table, filled once
 * when the class loads. Only classes listed there round-trip: an unlisted subclass is written with
 * no extraType and so reads back as null.
 */
package melnenix.TestModule.Model.ActionExtraConfiguration;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings that only one kind of action has. Subclasses are plain Gson classes; toJson adds an
 * "extraType" entry naming the subclass so that fromJson can rebuild the same subclass.
 */
public abstract class QSExtraConfiguration {

    private static final String TYPE_KEY = "extraType";
    private static final Gson GSON = new Gson();
    /**
     * Each class appears once, so toJson adds at most one extraType per object; keys equal the
     * QSActionType constant names they belong to.
     */
    private static final Map<String, Class<? extends QSExtraConfiguration>> TYPES = new HashMap<>();

    static {
        TYPES.put("download", QSExtraConfigurationDownload.class);
        TYPES.put("request", QSExtraConfigurationRequest.class);
        TYPES.put("uploadEmbedded", QSExtraConfigurationUploadEmbedded.class);
        TYPES.put("uploadGenerated", QSExtraConfigurationUploadGenerated.class);
        TYPES.put("sms", QSExtraConfigurationSms.class);
        TYPES.put("twitterPost", QSExtraConfigurationTwitterPost.class);
        TYPES.put("youtube", QSExtraConfigurationYoutube.class);
        TYPES.put("call", QSExtraConfigurationCall.class);
    }

    public static String toJson(QSExtraConfiguration extra) {
        if (extra == null) {
            return null;
        }
        // Gson with default settings skips null fields, so an unset field is absent from the
        // output.
        JsonObject json = GSON.toJsonTree(extra).getAsJsonObject();
        // Exact class match: a subclass of a listed class gets no extraType.
        for (Map.Entry<String, Class<? extends QSExtraConfiguration>> type : TYPES.entrySet()) {
            if (type.getValue() == extra.getClass()) {
                json.addProperty(TYPE_KEY, type.getKey());
            }
        }
        return json.toString();
    }

    /**
     * Null, or JSON without a known "extraType", gives null.
     */
    public static QSExtraConfiguration fromJson(String json) {
        if (json == null) {
            return null;
        }
        // parseString throws on malformed JSON, and getAsJsonObject throws when the top level is
        // not an object.
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        JsonElement type = object.get(TYPE_KEY);
        // For example, {"extraType":"call"} gives a QSExtraConfigurationCall; the extraType entry
        // itself is ignored, as no listed class has a field of that name.
        Class<? extends QSExtraConfiguration> extraClass = type == null ? null : TYPES.get(type.getAsString());
        return extraClass == null ? null : GSON.fromJson(object, extraClass);
    }
}
