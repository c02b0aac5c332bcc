/*
 * Holds the state of one scenario's launch form: name, description and configuration key/values
 * for display, plus the reference, comment and location type the user enters. canLaunchTest gates
 * launching on that input when the configuration asks for it, and getUserObservations packages the
 * entries for the test run.
 */
package fr.sylevel.g5markPro.viewModels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import melnenix.Database.room.Entities.QSScenario;
import melnenix.TestModule.Model.QSLocationType;
import melnenix.TestModule.Model.QSUserObservations;

public class ScenarioViewModel {

    private QSUserObservations userObservations;

    private QSLocationType locationType;

    private String scenarioName;
    private String scenarioDescription;

    private String reference = null;
    private String comment = null;

    private QSScenario scenario;
    private ArrayList<KeyValueFormattedItem> scenarioKeyValues;

    /**
     * The scenario and its configuration must be non-null. The empty-string defaults are then
     * overwritten by the scenario's details and name.
     */
    public ScenarioViewModel(QSScenario scenario) {
        this.scenarioDescription = "";
        this.scenarioName = "";
        this.scenario = scenario;
        this.scenarioKeyValues = buildListFromMap(scenario.getConfiguration().getKeyValues());
        this.scenarioDescription = scenario.getDetails();
        this.scenarioName = scenario.getName();
    }

    /**
     * Copies each entry, using the key's toString, in HashMap iteration order, which is
     * unspecified. It returns null rather than an empty list when there is no map, and a null key
     * throws.
     */
    private ArrayList<KeyValueFormattedItem> buildListFromMap(HashMap keyValues) {
        if (keyValues == null) return null;

        ArrayList<KeyValueFormattedItem> result = new ArrayList<>(0);
        for(Map.Entry entry : (Set<Map.Entry>) keyValues.entrySet()) {
            result.add(new KeyValueFormattedItem(entry.getKey().toString(), entry.getValue()));
        }
        return result;
    }

    /**
     * When user input is requested, launching needs a non-null reference and a location type that
     * is neither null nor unspecified. An empty reference still passes, so "" with a set location
     * gives true. Without requested input the result is always true.
     */
    public boolean canLaunchTest() {
        boolean result = true;

        if (this.scenario.getConfiguration().getAskUserInput()) {
            if (this.reference == null || this.locationType == null || this.locationType == QSLocationType.unspecified) {
                result = false;
            }
        }
        return result;
    }

    public QSLocationType[] locationTypes() {
        return QSLocationType.values();
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setLocationType(QSLocationType locationType) {
        this.locationType = locationType;
    }

    public QSScenario getScenario() {
        return this.scenario;
    }

    public ArrayList<KeyValueFormattedItem> getScenarioKeyValues() {
        return this.scenarioKeyValues;
    }

    public String getReference() {
        return reference;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Null reference and comment become empty strings, while the location type passes as is and
     * may be null. The fourth argument is always empty.
     */
    public QSUserObservations getUserObservations() {
        return new QSUserObservations(
                this.locationType,
                this.reference != null ? this.reference : "",
                this.comment != null ? this.comment : "",
                "");
    }

    public String getScenarioDescription() {
        return scenarioDescription;
    }

    public String getScenarioName() {
        return scenarioName;
    }
}
