/*
 * Time windows for listings, parsed from strings without regard to case, with null for unknown
 * names, and written as a lowercase "t" query parameter; for example, WEEK gives t=week.
 */
package app.search;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public enum TimeRange {
    HOUR, DAY, WEEK, MONTH, YEAR, ALL;

    @Nullable
    public static TimeRange fromString(@NonNull String name) {
        try {
            return TimeRange.valueOf(name.toUpperCase(Locale.ENGLISH));
        } catch (Exception err) {
            return null;
        }
    }

    /**
     * Returns a new URI with the parameter added and leaves the argument unchanged.
     */
    @NonNull
    public Uri applyToUri(@NonNull Uri uri) {
        return appendTimeParam(uri.buildUpon()).build();
    }

    @NonNull
    public Uri.Builder appendTimeParam(@NonNull Uri.Builder uriBuilder) {
        return uriBuilder.appendQueryParameter("t", name().toLowerCase(Locale.ENGLISH));
    }
}
