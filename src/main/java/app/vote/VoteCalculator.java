package app.vote;

/**
 * The vote a click leaves (true up, false down, null none) and the score that follows from it.
 */
public class VoteCalculator {

    public enum Direction {
        UP, DOWN
    }

    /**
     * A click in the direction already voted takes the vote back.
     */
    public static Boolean computeLikes(Direction direction, Boolean likes) {
        Boolean vote = direction == Direction.UP;
        return vote.equals(likes) ? null : vote;
    }

    public static long computeScore(Direction direction, long score, Boolean likes) {
        return score - value(likes) + value(computeLikes(direction, likes));
    }

    private static int value(Boolean likes) {
        return likes == null ? 0 : likes ? 1 : -1;
    }
}
