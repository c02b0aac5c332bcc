/*
 * Builds one TestResultItem per test of a recorded cycle, in the cycle's test order, for a history
 * details screen. The list is computed once in the constructor and can be replaced through
 * setItems.
 */
package fr.sylevel.g5markPro.viewModels;

import fr.sylevel.g5markPro.model.TestResultItem;

import java.util.ArrayList;

import melnenix.Database.room.Entities.QSCycle;
import melnenix.Database.room.Entities.QSTest;
import melnenix.TestModule.Model.QSActionType;
import melnenix.TestModule.Model.QSNetworkFamily;

public class HistoryDetailsViewModel {
    private ArrayList<TestResultItem> items;
    private QSCycle cycle;

    public HistoryDetailsViewModel(QSCycle cycle) {
        this.cycle = cycle;
        this.items = buildResutlItemsFromCycle(cycle);
    }

    private ArrayList<TestResultItem> buildResutlItemsFromCycle(QSCycle cycle) {
        ArrayList<TestResultItem> out = new ArrayList<>(0);
        TestResultItem item;
        // The cast requires the cycle's test list to be an ArrayList at runtime.
        ArrayList<QSTest> tests = (ArrayList<QSTest>) cycle.getTests();
        for(int i=0;i<tests.size();i++) {
            QSTest ts = tests.get(i);

            // The network family comes from the cycle, so every item of the cycle shows the same
            // one. Stream actions get an empty URL, and launch and lag durations are read from the
            // test's final metrics.
            item = new TestResultItem(ts.getAction(),
                    ts.getStatus(),
                    ts.getFinalMetrics(),
                    QSNetworkFamily.getStringFromFamily(cycle.getFamily()),
                    ts.getAction() == QSActionType.stream ? "" : ts.getUrl(),
                    ts.getLocationCountry(),
                    ts.getFinalMetrics().getLaunchDuration(),
                    ts.getFinalMetrics().getLagDuration());

            out.add(item);
        }
        return out;
    }

    public ArrayList<TestResultItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<TestResultItem> items) {
        this.items = items;
    }

    public QSCycle getCycle() {
        return cycle;
    }
}
