/*
 * Plain holder for test settings, filled through its setters after construction; the constructor
 * stores nothing.
 */
package melnenix.Webservices;

import android.content.Context;

import java.util.ArrayList;

import melnenix.Database.room.Entities.QSServer;
import melnenix.TestModule.Model.Exceptions.QSGenericError;
import melnenix.TestModule.Model.Exceptions.QSGenericException;
import melnenix.TestModule.Model.QSServerChoicePolicy;

/**
 * Test settings: refresh rates in ms, YouTube quality (an itag), how a server is chosen and the
 * servers to choose from.
 */
public class QSTestConfiguration {

    private int testUpdateRate;
    private int traceRate;
    private int youtubeDefaultQuality;
    private QSServerChoicePolicy serverChoicePolicy;
    private ArrayList<QSServer> servers;

    /**
     * Only rejects a null context, which is neither kept nor used further; every field starts at 0
     * or null until its setter runs.
     */
    public QSTestConfiguration(Context context) throws QSGenericException {
        if (context == null) {
            throw new QSGenericException(QSGenericError.undefinedValue, "Context is null");
        }
    }

    public int getTestUpdateRate() { return testUpdateRate; }

    public void setTestUpdateRate(int testUpdateRate) { this.testUpdateRate = testUpdateRate; }

    public int getTraceRate() { return traceRate; }

    public void setTraceRate(int traceRate) { this.traceRate = traceRate; }

    public int getYoutubeDefaultQuality() { return youtubeDefaultQuality; }

    public void setYoutubeDefaultQuality(int youtubeDefaultQuality) { this.youtubeDefaultQuality = youtubeDefaultQuality; }

    public QSServerChoicePolicy getServerChoicePolicy() { return serverChoicePolicy; }

    public void setServerChoicePolicy(QSServerChoicePolicy serverChoicePolicy) { this.serverChoicePolicy = serverChoicePolicy; }

    /**
     * Returns the list itself, so a caller that changes it also changes this configuration's
     * servers.
     */
    public ArrayList<QSServer> getServers() { return servers; }

    /**
     * Keeps the given list without copying it; null is accepted.
     */
    public void setServers(ArrayList<QSServer> servers) { this.servers = servers; }
}
