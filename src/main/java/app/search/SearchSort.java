/*
 * Sort orders for search results, parsed from strings without regard to case and written to URIs
 * as a lowercase "sort" query parameter; for example, TOP gives sort=top.
 */
package app.search;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public enum SearchSort {
    RELEVANCE, NEW, HOT, TOP, COMMENTS;

    /**
     * Returns null instead of throwing for any name that matches no constant.
     */
    @Nullable
    public static SearchSort fromString(@NonNull String name) {
        try {
            return SearchSort.valueOf(name.toUpperCase(Locale.ENGLISH));
        } catch (Exception err) {
            return null;
        }
    }

    @NonNull
    public Uri applyToUri(@NonNull Uri uri) {
        return appendSortParam(uri.buildUpon()).build();
    }

    @NonNull
    public Uri.Builder appendSortParam(@NonNull Uri.Builder uriBuilder) {
        return uriBuilder.appendQueryParameter("sort", name().toLowerCase(Locale.ENGLISH));
    }
}
