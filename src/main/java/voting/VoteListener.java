package voting;

import android.view.View;

/**
 * Takes a click on a vote arrow. The clicked view carries the voted thing as its click tag.
 */
public interface VoteListener {
    void voteUp(View v);

    void voteDown(View v);
}
