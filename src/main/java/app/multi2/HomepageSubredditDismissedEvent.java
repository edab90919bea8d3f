package app.multi2;

/**
 * Posted by PickSubredditFragment when the homepage subreddit picker is dismissed.
 */
public class HomepageSubredditDismissedEvent {}
