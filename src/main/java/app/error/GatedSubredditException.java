/*
 * Exception whose message names the subreddit in a gated 403 text.
 */
package app.error;

import androidx.annotation.NonNull;

public class GatedSubredditException extends Exception {
	public GatedSubredditException(@NonNull String subreddit) {
		super("HTTP 403 Forbidden (gated): /r/" + subreddit);
	}
}
