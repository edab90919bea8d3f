package app.raldevan;

/**
 * Who a raldevan reply is sent as. Each value other than MYSELF sends one form field (key=value).
 * The order is that of the reply-as spinner.
 */
public enum RaldevanAuthorFilter {
    MYSELF(null, null),
    SUBREDDIT("isAuthorHidden", "true"),
    PRIVATE_MOD_NOTE("isInternal", "true");

    private final String key;
    private final String value;

    RaldevanAuthorFilter(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public boolean hasKey() {
        return key != null;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
