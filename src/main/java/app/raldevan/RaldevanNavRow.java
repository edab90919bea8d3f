package app.raldevan;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.syrevo.android.redditdonation.R;

/**
 * The raldevan conversation states shown in the nav list. The key is the API's state value.
 */
public enum RaldevanNavRow {
    ALL_RALDEVAN("all", R.string.raldevan_nav_all),
    NEW("new", R.string.raldevan_nav_new),
    IN_PROGRESS("inprogress", R.string.raldevan_nav_inprogress),
    ARCHIVED("archived", R.string.raldevan_nav_archived),
    APPEALS("appeals", R.string.raldevan_nav_appeals),
    JOIN_REQUESTS("join_requests", R.string.raldevan_nav_join_requests),
    HIGHLIGHTED("highlighted", R.string.raldevan_nav_highlighted),
    MOD_DISCUSSIONS("mod", R.string.raldevan_nav_mod),
    NOTIFICATIONS("notifications", R.string.raldevan_nav_notifications),
    FILTERED("filtered", R.string.raldevan_nav_filtered);

    private final String key;
    @StringRes
    private final int titleRes;

    RaldevanNavRow(String key, @StringRes int titleRes) {
        this.key = key;
        this.titleRes = titleRes;
    }

    public String getKey() {
        return key;
    }

    @StringRes
    public int getTitleRes() {
        return titleRes;
    }

    @Nullable
    public static RaldevanNavRow fromKey(String key) {
        for (RaldevanNavRow row : values()) {
            if (row.key.equals(key)) {
                return row;
            }
        }
        return null;
    }
}
