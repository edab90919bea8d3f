package app.raldevan;

import java.util.List;

/**
 * An adapter that takes the raldevan items restored from the cache.
 */
public interface SubredditListListener {
    void onSubredditsAvailable(List<Identifiable> items);
}
