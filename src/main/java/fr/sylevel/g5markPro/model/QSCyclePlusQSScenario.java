package fr.sylevel.g5markPro.model;

import melnenix.Database.room.Entities.QSCycle;
import melnenix.Database.room.Entities.QSScenario;

/**
 * A cycle with the scenario it ran, which is null when that scenario is not known.
 */
public class QSCyclePlusQSScenario {

    private QSCycle cycle;
    private QSScenario scenario;

    public QSCyclePlusQSScenario(QSCycle cycle, QSScenario scenario) {
        this.cycle = cycle;
        this.scenario = scenario;
    }

    public QSCycle getCycle() {
        return cycle;
    }

    public QSScenario getScenario() {
        return scenario;
    }
}
