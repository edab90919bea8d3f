package app.multi2;

/**
 * Posted when the user's flair in a subreddit has been saved.
 */
public class FlairSavedEvent {
    public final String subreddit;
    public final String username;
    public final String text;
    public final String templateId;

    public FlairSavedEvent(String subreddit, String username, String text, String templateId) {
        this.subreddit = subreddit;
        this.username = username;
        this.text = text;
        this.templateId = templateId;
    }
}
