/*
 * Turns a scenario-list reply into Room entities in one pass: each scenario object yields a
 * QSScenario, each of its actions a QSActionFactory, and each action configuration a
 * QSActionConfiguration built by configuration(). The string and array helpers give optional keys
 * a fallback of null or an empty array, so besides well-formed values only the objectId keys are
 * required. The Gson context reads only the scenario configuration; everything else is read by
 * hand.
 */
package melnenix.Webservices.ApiResponse;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import melnenix.Database.room.Converters.ActionExtraConfigurationConverter;
import melnenix.Database.room.Converters.NetworkFamilyConverter;
import melnenix.Database.room.Converters.QSActionTypeConverter;
import melnenix.Database.room.Entities.QSActionConfiguration;
import melnenix.Database.room.Entities.QSActionFactory;
import melnenix.Database.room.Entities.QSScenario;
import melnenix.Database.room.Entities.QSScenarioConfiguration;
import melnenix.Database.room.Entities.QSTimeoutGroup;
import melnenix.TestModule.Model.QSScenarioType;

/**
 * Builds the downloaded scenarios from the envelope's "data" array. Each scenario carries
 * objectId, name, details, type (a QSScenarioType name), configuration (the QSScenarioConfiguration
 * fields), timeoutGroups and actions; each action carries objectId, type (a QSActionType name),
 * resource and configurations (objectId, endlessMode, isDefault, techno, timeout, waitDuration,
 * extra). An extra without its own "extraType" takes the action's type. Row ids are left at 0 for
 * the database to assign. A reply without a data array gives a null content.
 */
public class ScenarioApiResponseDeserialiser implements JsonDeserializer<QSResponseBody<List<QSScenario>>> {

    @Override
    public QSResponseBody<List<QSScenario>> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws if the reply itself is not an object; a missing or non-array data
        // gives a null content rather than an empty list.
        JsonElement data = json.getAsJsonObject().get("data");
        if (data == null || !data.isJsonArray()) {
            return new QSResponseBody<>(null);
        }
        ArrayList<QSScenario> scenarios = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray()) {
            JsonObject scenarioJson = element.getAsJsonObject();
            QSScenario scenario = new QSScenario();
            // objectId is required: a missing key makes get return null and getAsLong throw.
            scenario.setObjectId(scenarioJson.get("objectId").getAsLong());
            scenario.setName(string(scenarioJson, "name"));
            scenario.setDetails(string(scenarioJson, "details"));
            // An absent type gives null; a present one must equal a constant name exactly, or
            // valueOf throws IllegalArgumentException out of deserialize.
            scenario.setType(scenarioJson.has("type") ? QSScenarioType.valueOf(scenarioJson.get("type").getAsString()) : null);
            scenario.setConfiguration(context.deserialize(scenarioJson.get("configuration"), QSScenarioConfiguration.class));

            ArrayList<QSActionFactory> actions = new ArrayList<>();
            for (JsonElement actionElement : array(scenarioJson, "actions")) {
                JsonObject actionJson = actionElement.getAsJsonObject();
                QSActionFactory action = new QSActionFactory();
                action.setObjectId(actionJson.get("objectId").getAsLong());
                action.setType(QSActionTypeConverter.stringToQSActionType(string(actionJson, "type")));
                action.setResource(string(actionJson, "resource"));
                // A HashSet keeps none of the order the configurations had in the JSON array.
                HashSet<QSActionConfiguration> configurations = new HashSet<>();
                for (JsonElement configurationElement : array(actionJson, "configurations")) {
                    // The action's raw type string, not the converted enum, is passed so that
                    // extras without their own extraType can be tagged with it.
                    configurations.add(configuration(configurationElement.getAsJsonObject(), string(actionJson, "type")));
                }
                action.setConfigurations(configurations);
                // Called only after setConfigurations, once the action holds the configurations
                // just read.
                action.setDefaultConfiguration(action.obtainDefaultConfiguration());
                actions.add(action);
            }
            scenario.setActions(actions);

            ArrayList<QSTimeoutGroup> timeoutGroups = new ArrayList<>();
            for (JsonElement ignored : array(scenarioJson, "timeoutGroups")) {
                timeoutGroups.add(new QSTimeoutGroup());
            }
            scenario.setTimeoutGroups(timeoutGroups);
            scenarios.add(scenario);
        }
        return new QSResponseBody<>(scenarios);
    }

    private static QSActionConfiguration configuration(JsonObject json, String actionType) {
        String extra = null;
        // An extra that is absent or not an object, a string for instance, leaves extra null for
        // the converter.
        if (json.has("extra") && json.get("extra").isJsonObject()) {
            // Copied so that adding extraType leaves the parsed reply tree unchanged. For example,
            // extra {"n":1} under action type "T" becomes {"n":1,"extraType":"T"}; a null action
            // type adds extraType as JSON null.
            JsonObject extraJson = json.getAsJsonObject("extra").deepCopy();
            if (!extraJson.has("extraType")) {
                extraJson.addProperty("extraType", actionType);
            }
            extra = extraJson.toString();
        }
        // A missing endlessMode or isDefault reads as false, and a missing timeout or waitDuration
        // as 0; objectId is required here too.
        return new QSActionConfiguration(
                json.get("objectId").getAsLong(),
                json.has("endlessMode") && json.get("endlessMode").getAsBoolean(),
                json.has("isDefault") && json.get("isDefault").getAsBoolean(),
                NetworkFamilyConverter.stringToNetworkFamily(string(json, "techno")),
                json.has("timeout") ? json.get("timeout").getAsLong() : 0,
                json.has("waitDuration") ? json.get("waitDuration").getAsLong() : 0,
                ActionExtraConfigurationConverter.stringToQSExtraConfiguration(extra));
    }

    /**
     * Absent keys and JSON null both give null; numbers and booleans come back as their text,
     * while an object or array makes getAsString throw.
     */
    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * Absent or non-array values give an empty array, so the loops over them run zero times.
     */
    private static JsonArray array(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }
}
