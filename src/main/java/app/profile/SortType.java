/*
 * Lists the sort orders offered for a profile listing and appends the chosen one to a listing URI.
 * Each has a title resource, and TOP and CONTROVERSIAL also carry a time range.
 */
package app.profile;

import android.net.Uri;

import com.syrevo.android.redditdonation.R;

import java.util.Locale;

public enum SortType {
    HOT(R.string.sort_by_hot, null, 0, null, null),
    NEW(R.string.sort_by_new, null, 0, null, null),
    TOP(R.string.sort_by_top, new String[] {"hour", "day", "week", "month", "year", "all"}, R.array.thread_sort_top_subtypes, "t", "day"),
    CONTROVERSIAL(R.string.sort_by_controversial, new String[] {"hour", "day", "week", "month", "year", "all"}, R.array.thread_sort_controversial_subtypes, "t", "day");

    private final int titleRes;
    private final String[] subtypes;
    private final int subtypesRes;
    private final String subtypeParam;
    /**
     * This is mutable state on an enum constant, so setSubtype changes the range for every user of
     * that constant in the process.
     */
    private String subtype;

    SortType(int titleRes, String[] subtypes, int subtypesRes, String param, String defaultSubtype) {
        this.titleRes = titleRes;
        this.subtypes = subtypes;
        this.subtypesRes = subtypesRes;
        this.subtypeParam = param;
        this.subtype = defaultSubtype;
    }

    /**
     * Example: TOP with subtype "day" appends sort=top&t=day, HOT appends only sort=hot, and TOP
     * after setSubtype(null) also appends only sort=top; Locale.ENGLISH keeps the lowercase name
     * independent of the device locale.
     */
    public Uri applySort(Uri uri) {
        final Uri.Builder builder;

        if (subtypeParam != null && subtype != null) {
            builder = uri.buildUpon()
                    .appendQueryParameter("sort", this.name().toLowerCase(Locale.ENGLISH))
                    .appendQueryParameter(subtypeParam, subtype);
        } else {
            builder = uri.buildUpon()
                    .appendQueryParameter("sort", this.name().toLowerCase(Locale.ENGLISH));
        }

        return builder.build();
    }

    public String getSubtype() {
        return subtype;
    }

    public int getSubtypesRes() {
        return subtypesRes;
    }

    public String[] getSubtypes() {
        return subtypes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }
}
