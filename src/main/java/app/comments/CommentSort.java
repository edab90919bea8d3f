/*
 * Enumerates the comment sort orders, each tying the value sent as the sort query parameter to
 * string resources for its label, subtitles and suggested word. fromKey maps a stored or URL value
 * back to a constant, and applyToUri rewrites a URI to request that sort.
 */
package app.comments;

import android.net.Uri;

import androidx.core.util.Pair;

import com.syrevo.android.redditdonation.R;

import java.util.List;

import app.util.RedditUrls;

public enum CommentSort {

    BEST("confidence",
            R.string.sort_by_best,
            R.string.comment_subtitle_sorted_by_best,
            R.string.comment_subtitle_sorted_by_best_suggested,
            R.string.sort_by_best_suggested_word),
    /**
     * HOT carries 0 for its subtitle, suggested subtitle and suggested word, so those getters
     * return 0 for it rather than a resource id.
     */
    @Deprecated
    HOT("hot", R.string.sort_by_hot, 0, 0, 0),
    TOP("top",
            R.string.sort_by_top,
            R.string.comment_subtitle_sorted_by_top,
            R.string.comment_subtitle_sorted_by_top_suggested,
            R.string.sort_by_top_suggested_word),
    NEW("new",
            R.string.sort_by_new,
            R.string.comment_subtitle_sorted_by_new,
            R.string.comment_subtitle_sorted_by_new_suggested,
            R.string.sort_by_new_suggested_word),
    CONTROVERSIAL("controversial",
            R.string.sort_by_controversial,
            R.string.comment_subtitle_sorted_by_controversial,
            R.string.comment_subtitle_sorted_by_controversial_suggested,
            R.string.sort_by_controversial_suggested_word),
    OLD("old",
            R.string.sort_by_old,
            R.string.comment_subtitle_sorted_by_old,
            R.string.comment_subtitle_sorted_by_old_suggested,
            R.string.sort_by_old_suggested_word),
    QA("qa",
            R.string.sort_by_qa,
            R.string.comment_subtitle_sorted_by_qa,
            R.string.comment_subtitle_sorted_by_qa_suggested,
            R.string.sort_by_qa_suggested_word);

    private final String key;
    private final int labelRes;
    private final int subtitleRes;
    private final int suggestedSubtitleRes;
    private final int suggestedWordRes;

    CommentSort(String key, int labelRes, int subtitleRes, int suggestedSubtitleRes, int suggestedWordRes) {
        this.key = key;
        this.labelRes = labelRes;
        this.subtitleRes = subtitleRes;
        this.suggestedSubtitleRes = suggestedSubtitleRes;
        this.suggestedWordRes = suggestedWordRes;
    }

    /**
     * Compares keys exactly and case-sensitively in declaration order; an unknown or null key
     * returns null, so callers must handle null.
     */
    public static CommentSort fromKey(String key) {
        for (CommentSort commentSort : values()) {
            if (commentSort.getKey().equals(key)) {
                return commentSort;
            }
        }
        return null;
    }

    /**
     * Rebuilds the URI with all its query pairs except sort, in their original order, then appends
     * this sort last. For example, sort=new&context=3 with TOP becomes context=3&sort=top.
     * Repeated sort keys are all dropped.
     */
    public Uri applyToUri(Uri uri) {
        List<Pair<String, String>> queryPairs = RedditUrls.getQueryParameterPairs(uri);

        Uri.Builder builder = RedditUrls.stripQuery(uri)
                .buildUpon();

        for (Pair<String, String> queryPair : queryPairs) {
            if (!"sort".equals(queryPair.first)) {
                builder.appendQueryParameter(queryPair.first, queryPair.second);
            }
        }
        builder.appendQueryParameter("sort", key);

        return builder.build();
    }

    public int getSuggestedWordRes() {
        return suggestedWordRes;
    }

    public String getKey() {
        return key;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public int getSubtitleRes() {
        return subtitleRes;
    }

    public int getSuggestedSubtitleRes() {
        return suggestedSubtitleRes;
    }

    public boolean isHot() {
        return (this == HOT);
    }
}
