/*
 * Mutable holder for one test result: the action type, status and metrics from the test module,
 * plus the network family, URL, locale and two long timing values. All values arrive together
 * through the constructor, and each can then be replaced by its setter. No argument is validated,
 * so any object field may hold null.
 */
package fr.sylevel.g5markPro.model;

import melnenix.TestModule.Model.QSActionType;
import melnenix.TestModule.Model.QSTestMetrics;
import melnenix.TestModule.Model.QSTestStatus;

public class TestResultItem {

    /**
     * These fields are package-private, so classes in this package can read and write them
     * directly without the accessors.
     */
    QSActionType actionType;
    QSTestStatus status;
    QSTestMetrics metrics;
    String qsNetworkFamily;
    String url;
    String locale;
    long launchDuration;

    long lagDelay;



    /**
     * Stores each argument as given; the metrics object is kept by reference, so later changes to
     * it show through getMetrics.
     */
    public TestResultItem(QSActionType actionType, QSTestStatus status, QSTestMetrics metrics, String qsNetworkFamily, String url, String locale, long launchDuration, long lagDelay) {
        this.actionType = actionType;
        this.status = status;
        this.metrics = metrics;
        this.qsNetworkFamily = qsNetworkFamily;
        this.url = url;
        this.locale = locale;
        this.launchDuration = launchDuration;
        this.lagDelay=lagDelay;
    }

    public QSActionType getActionType() {
        return actionType;
    }

    public void setActionType(QSActionType actionType) {
        this.actionType = actionType;
    }

    public QSTestStatus getStatus() {
        return status;
    }

    public void setStatus(QSTestStatus status) {
        this.status = status;
    }

    public QSTestMetrics getMetrics() {
        return metrics;
    }

    public void setMetrics(QSTestMetrics metrics) {
        this.metrics = metrics;
    }

    public String getQsNetworkFamily() {
        return qsNetworkFamily;
    }

    public void setQsNetworkFamily(String qsNetworkFamily) {
        this.qsNetworkFamily = qsNetworkFamily;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public long getLaunchDuration() {
        return launchDuration;
    }

    public void setLaunchDuration(long launchDuration) {
        this.launchDuration = launchDuration;
    }

    public long getLagDelay() {
        return lagDelay;
    }

    /**
     * Takes an int that is widened into the long field, so a value outside the int range can only
     * be set through the constructor.
     */
    public void setLagDelay(int lagDelay) {
        this.lagDelay = lagDelay;
    }
}
