package melnenix.Database.room.Entities;

import java.io.Serializable;
import java.util.ArrayList;

import melnenix.TestModule.Model.QSScenarioType;

/**
 * A scenario as downloaded: its columns, plus (not stored) its configuration, actions and timeout
 * groups, which are kept in their own tables keyed by the scenario's row id.
 */
public class QSScenario implements Serializable {

    private long id;
    private long objectId;
    private String name;
    private String details;
    private QSScenarioType type;
    private boolean active = true;

    private QSScenarioConfiguration configuration;
    private ArrayList<QSActionFactory> actions;
    private ArrayList<QSTimeoutGroup> timeoutGroups;

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public long getObjectId() { return objectId; }

    public void setObjectId(long objectId) { this.objectId = objectId; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getDetails() { return details; }

    public void setDetails(String details) { this.details = details; }

    public QSScenarioType getType() { return type; }

    public void setType(QSScenarioType type) { this.type = type; }

    public boolean isActive() { return active; }

    public void setActive(boolean active) { this.active = active; }

    public QSScenarioConfiguration getConfiguration() { return configuration; }

    public void setConfiguration(QSScenarioConfiguration configuration) { this.configuration = configuration; }

    public ArrayList<QSActionFactory> getActions() { return actions; }

    public void setActions(ArrayList<QSActionFactory> actions) { this.actions = actions; }

    public ArrayList<QSTimeoutGroup> getTimeoutGroups() { return timeoutGroups; }

    public void setTimeoutGroups(ArrayList<QSTimeoutGroup> timeoutGroups) { this.timeoutGroups = timeoutGroups; }

    @Override
    public String toString() {
        return "QSScenario(id=" + id + ", objectId=" + objectId + ", name=" + name + ", active=" + active + ")";
    }

    /**
     * A variable of a scenario run, handed to the history loaders alongside the cycle's tests.
     */
    public static class ScenarioVariable implements Serializable {
    }
}
