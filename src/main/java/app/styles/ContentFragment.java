package app.styles;

import android.widget.Spinner;

import com.google.android.material.tabs.TabLayout;

import app.nfc.UriProvider;

/**
 * A fragment shown in one of the main panes: it gives the action bar title and subtitle, and sets
 * up the toolbar's sort tabs and spinner when its pane comes to the front, and tells the URI it shows.
 */
public interface ContentFragment extends UriProvider {
    String getTitle();

    CharSequence getSubtitle();

    void setupToolbarViews(TabLayout tabLayout, Spinner spinner);
}
