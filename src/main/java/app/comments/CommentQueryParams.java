/*
 * Declares the four query keys grouped as KEPT_QUERY_KEYS.
 */
package app.comments;

public class CommentQueryParams {
    public static final String[] KEPT_QUERY_KEYS = {
            "sort",
            "context",
            "limit",
            "num",
    };
}
