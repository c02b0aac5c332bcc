package melnenix.TestModule.Model.ActionExtraConfiguration;

/**
 * The app's consumer key and secret, the posting account's token, secret, numeric id and name,
 * and the text to post.
 */
public class QSExtraConfigurationTwitterPost extends QSExtraConfiguration {

    private String consumerKey;
    private String consumerSecret;
    private String authToken;
    private String authSecret;
    private String userId;
    private String userName;
    private String sharingMessage;

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getAuthSecret() {
        return authSecret;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getSharingMessage() {
        return sharingMessage;
    }
}
