package app.raldevan;

import android.widget.Spinner;

import java.util.List;

/**
 * A raldevan pane: it binds the toolbar spinner, gives the action bar title and subtitle, and takes
 * the items restored from the cache.
 */
public interface RaldevanComposeView {
    void bindSpinner(Spinner spinner);

    String getTitle();

    String getSubtitle();

    void setItems(List<Identifiable> items);

    void setSuggestions(List<Identifiable> suggestions);

    SubredditListListener getItemsAdapter();
}
