/*
 * Adds one subreddit to a galnonia by posting a form to a URI built from the galnonia's path and
 * the subreddit name, then shows a short toast with the outcome. The constructor builds the URI
 * before the base task receives it. getParams supplies the single model field. parseResponse lets
 * the base class read the body before reporting success, and onPostExecute shows a toast only if
 * the activity still exists.
 */
package app.multi;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.redditdonation.R;

import app.util.RedditEndpoints;
import app.request.ApiFormTask;
import app.error.ApiException;
import app.util.RedditUrls;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class AddSubredditToMultiTask extends ApiFormTask<Boolean> {
	
	private final String subredditName;
	private final WeakReference<Activity> activityRef;
	
	/**
	 * The galnonia path is appended as already encoded, while appendPath encodes the subreddit
	 * name itself.
	 */
	private static Uri buildAddUri(String subredditName, LabeledMulti multi) {
		return RedditEndpoints.baseUri.buildUpon()
				.appendPath("multi")
				.appendEncodedPath(RedditUrls.getMultiPathNoSlash(multi))
				.appendPath("r")
				.appendPath(subredditName)
				.build();
	}
	
	public AddSubredditToMultiTask(String subredditName, LabeledMulti multi, Activity activity) {
		super(buildAddUri(subredditName, multi), activity);
		this.subredditName = subredditName;
		activityRef = new WeakReference<>(activity);
	}
	
	@Override
	protected Pair<String, String>[] getParams() {
		return new Pair[] {
				Pair.create("model", String.format(Locale.ENGLISH, "{\"name\": \"%s\"}", subredditName))
		};
	}
	
	@Override
	protected Boolean parseResponse(InputStream is) throws IOException, ApiException {
		// The base class reads the body first; if it throws, TRUE is not returned.
		super.parseResponse(is);
		return Boolean.TRUE;
	}
	
	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		
		// The activity is held weakly so a pending task does not keep it alive; once it is
		// collected, no toast is shown.
		Activity activity = activityRef.get();
		if (activity == null)
			return;
		
		Toast.makeText(activity,
				Boolean.TRUE.equals(success) ? R.string.added_subreddit_to_multi : R.string.add_subreddit_failed, Toast.LENGTH_SHORT)
				.show();
	}
}
