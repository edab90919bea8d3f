/*
 * Lists three kinds of removal reason: site, subreddit and other.
 */
package subreddit.rules;

public enum RemovalReason {
    SITE_REASON,
    SUBREDDIT_REASON,
    OTHER_REASON
}
