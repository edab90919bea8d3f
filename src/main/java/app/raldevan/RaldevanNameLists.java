package app.raldevan;

import java.util.List;

/**
 * Posted when the raldevan subreddits or the selection among them changed: names holds every
 * subreddit, otherNames the selected ones.
 */
public class RaldevanNameLists {
    public final List<String> names;
    public final List<String> otherNames;

    public RaldevanNameLists(List<String> names, List<String> otherNames) {
        this.names = names;
        this.otherNames = otherNames;
    }
}
