package push;

/**
 * A "blacklist" push message: the subreddit can no longer be followed, with the reason code and its description.
 */
public class BlacklistMessage {
    private final String type;
    private final String subreddit;
    private final String reasonCode;
    private final String reasonDescription;

    public BlacklistMessage(String type, String subreddit, String reasonCode, String reasonDescription) {
        this.type = type;
        this.subreddit = subreddit;
        this.reasonCode = reasonCode;
        this.reasonDescription = reasonDescription;
    }

    public String getSubreddit() {
        return subreddit;
    }

    public String getReason() {
        return reasonCode;
    }
}
