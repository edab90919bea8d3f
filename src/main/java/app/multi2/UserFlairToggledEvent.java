package app.multi2;

/**
 * Posted when showing the user's flair in a subreddit has been turned on or off.
 */
public class UserFlairToggledEvent {
    public final String subreddit;
    public final String username;
    public final boolean enabled;

    public UserFlairToggledEvent(String subreddit, String username, boolean enabled) {
        this.subreddit = subreddit;
        this.username = username;
        this.enabled = enabled;
    }
}
