/*
 * Groups menu item ids into two fixed arrays, one set for each screen, so callers can handle a
 * whole set of items in one loop.
 */
package menus;

import com.syrevo.android.redditdonation.R;

/**
 * Ids of the menu items a screen shows together.
 */
public final class MenuIds {
    public static final int[] RALDEVAN_THREADS_ITEMS = {
            R.id.menu_refresh_threads, R.id.menu_compose_message_ab, R.id.menu_compose_message_overflow,
            R.id.menu_sort_by, R.id.menu_open_threads_browser
    };

    public static final int[] THREADS_MENU_ITEMS = {
            R.id.menu_pick_subreddit, R.id.menu_refresh_threads, R.id.menu_subreddit_sidebar_ab, R.id.menu_search,
            R.id.menu_submit_link, R.id.menu_open_threads_browser, R.id.menu_subreddit_sidebar_overflow
    };

    private MenuIds() {}
}
