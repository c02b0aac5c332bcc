/*
 * Request action settings: a file extension, set only by Gson deserialization.
 */
package melnenix.TestModule.Model.ActionExtraConfiguration;

public class QSExtraConfigurationRequest extends QSExtraConfiguration {

    private String fileExtension;

    public String getFileExtension() {
        return fileExtension;
    }
}
