package comments;

/**
 * Swipe actions of a list row. ThreadsFragment's getSwipeActions hook answers null (no swipe
 * actions) for thread rows in list mode.
 */
public class SwipeActionHelper {

    public static class Actions {
    }
}
