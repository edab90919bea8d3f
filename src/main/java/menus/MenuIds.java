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

    private MenuIds() {}
}
