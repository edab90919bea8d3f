package app.picker;

import android.view.View;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.view.ViewCompat;

import com.syrevo.android.redditdonation.R;

/**
 * Popup listing the switches that show or hide the special subreddit rows.
 */
public class SubredditSettingsPopupWindow extends ListPopupWindow {

    public SubredditSettingsPopupWindow(PickSubredditFragment f) {
        super(f.requireContext());

        setModal(true);
        setVerticalOffset(0);
        setAdapter(new SubredditSettingsPopupAdapter(f));

        // Set the width to the width of the view, or the defined
        // maximum size for this window, whichever is smallest.
        final View v = f.getView();
        // If v is null or the check fails, the view width becomes Integer.MAX_VALUE, so the
        // dimension cap wins. For example, a 1080px view with a 600px cap gives 600px.
        int availablePagerWidth = v != null && ViewCompat.isLaidOut(v) ? v.getWidth() : Integer.MAX_VALUE;
        int maxPopupWindowWidth = f.getResources()
                .getDimensionPixelSize(R.dimen.pick_subreddit_settings_popup_window_content_width);
        setContentWidth(Math.min(availablePagerWidth, maxPopupWindowWidth));
    }
}
