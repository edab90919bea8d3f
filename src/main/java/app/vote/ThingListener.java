package app.vote;

import voting.VoteListener;

/**
 * Takes the vote clicks of a thing list's rows.
 */
public interface ThingListener extends VoteListener {
}
