package app.multi2;

/**
 * Posted to make the subreddit picker reload its list.
 */
public class RedditsRefreshEvent {}
