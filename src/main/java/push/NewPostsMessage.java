package push;

/**
 * A "new_posts" push message: how many new posts a followed subreddit has, with their titles and URLs.
 */
public class NewPostsMessage {
    private final String type;
    private final String subreddit;
    private final int newPostCount;
    private final String[] titles;
    private final String[] urls;

    public NewPostsMessage(String type, String subreddit, int newPostCount, String[] titles, String[] urls) {
        this.type = type;
        this.subreddit = subreddit;
        this.newPostCount = newPostCount;
        this.titles = titles;
        this.urls = urls;
    }

    public String getSubreddit() {
        return subreddit;
    }

    public int getNewPostCount() {
        return newPostCount;
    }

    public String[] getTitles() {
        return titles;
    }

    public String[] getUrls() {
        return urls;
    }
}
