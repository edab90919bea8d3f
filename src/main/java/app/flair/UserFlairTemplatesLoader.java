/*
 * Fetches a subreddit's user flair templates from its api/user_flair_v2.json endpoint with
 * raw_json set to 1. LoganSquare parses the JSON array in the response into a list of
 * UserFlairV2Template, which the dialog's loader callbacks receive.
 */
package app.flair;

import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.reddits.userflair.UserFlairV2Template;
import com.bluelinelabs.logansquare.LoganSquare;

import app.request.UriLoader;
import app.util.RedditUrls;

import java.io.InputStream;
import java.util.List;

public class UserFlairTemplatesLoader extends UriLoader<List<UserFlairV2Template>> {

	public UserFlairTemplatesLoader(Context context, String subreddit) {
		super(context, buildUri(subreddit), null);
	}

	private static Uri buildUri(String subreddit) {
		return RedditUrls.buildSubredditUri(subreddit)
				.buildUpon()
				.appendPath("api")
				.appendPath("user_flair_v2.json")
				.appendQueryParameter("raw_json", "1")
				.build();
	}

	@Override
	protected List<UserFlairV2Template> parseResponse(InputStream in) throws java.io.IOException {
		return LoganSquare.parseList(in, UserFlairV2Template.class);
	}
}
