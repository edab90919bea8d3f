package app.raldevan;

import androidx.annotation.StringRes;

import com.syrevo.android.redditdonation.R;

/**
 * Sort orders of the raldevan conversation list. The key is the API's sort value.
 */
public enum RaldevanSortOrder {
    RECENT("recent", R.string.raldevan_sort_recent, R.string.raldevan_sort_recent_subtitle),
    MOD("mod", R.string.raldevan_sort_mod, R.string.raldevan_sort_mod_subtitle),
    USER("user", R.string.raldevan_sort_user, R.string.raldevan_sort_user_subtitle),
    UNREAD("unread", R.string.raldevan_sort_unread, R.string.raldevan_sort_unread_subtitle);

    private final String key;
    @StringRes
    private final int titleRes;
    @StringRes
    private final int subtitleRes;

    RaldevanSortOrder(String key, @StringRes int titleRes, @StringRes int subtitleRes) {
        this.key = key;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
    }

    public String getKey() {
        return key;
    }

    @StringRes
    public int getTitleRes() {
        return titleRes;
    }

    @StringRes
    public int getSubtitleRes() {
        return subtitleRes;
    }
}
