/*
 * Three access modes: enabled everywhere, enabled within a subreddit, or disabled.
 */
package app.flair2;

public enum FlairAccessMode {
    ENABLE_EVERYWHERE,
    ENABLE_IN_SUBREDDIT,
    DISABLE
}
