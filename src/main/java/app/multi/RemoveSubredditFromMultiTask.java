/*
 * Removes one subreddit from a galnonia by requesting a URI built from the galnonia's path
 * followed by r and the subreddit name, the same shape AddSubredditToMultiTask uses, then shows a
 * short toast with the outcome. parseResponse returns TRUE without reading the body.
 */
package app.multi;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.redditdonation.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import app.util.RedditEndpoints;
import app.request.RequestTask;
import app.util.RedditUrls;

public class RemoveSubredditFromMultiTask extends RequestTask<Boolean> {
	
	private final WeakReference<Activity> activityRef;
	
	private static Uri buildRemoveUri(String subredditName, LabeledMulti multi) {
		// The galnonia path is appended as already encoded, while appendPath encodes the subreddit
		// name.
		return RedditEndpoints.baseUri.buildUpon()
				.appendPath("multi")
				.appendEncodedPath(RedditUrls.getMultiPathNoSlash(multi))
				.appendPath("r")
				.appendPath(subredditName)
				.build();
	}
	
	public RemoveSubredditFromMultiTask(String subredditName, LabeledMulti multi, Activity activity) {
		super(buildRemoveUri(subredditName, multi), activity);
		activityRef = new WeakReference<>(activity);
	}
	
	@Override
	protected Boolean parseResponse(InputStream is) {
		return Boolean.TRUE;
	}
	
	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		
		Activity activity = activityRef.get();
		// If the activity has been collected, the task ends without a toast.
		if (activity == null)
			return;
		
		Toast.makeText(activity,
				Boolean.TRUE.equals(success) ? R.string.removed : R.string.remove_subreddit_failed, Toast.LENGTH_SHORT).show();
	}
}
