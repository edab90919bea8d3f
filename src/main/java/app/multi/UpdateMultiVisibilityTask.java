/*
 * Sets a galnonia to public or private by posting a model that holds its full subreddit list and
 * the new visibility to the galnonia's URI. The subreddit list is read from the shared
 * LabeledMulti passed in, so its owner must keep that list current, and doInBackground2 stops the
 * request early when the list is null. On success, the same object's visibility is updated and a
 * toast confirms the change.
 */
package app.multi;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.syrevo.android.reddit.reddits.multi.GalnoniaRequestModel;
import com.syrevo.android.reddit.reddits.multi.GalnoniaSubredditModel;
import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.reddit.things.objects.LabeledMultiSubreddit;
import com.syrevo.android.redditdonation.R;
import com.bluelinelabs.logansquare.LoganSquare;

import app.util.RedditEndpoints;
import app.request.ApiFormTask;
import app.error.ApiException;
import app.util.RedditUrls;
import app.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;

public class UpdateMultiVisibilityTask extends ApiFormTask<Boolean> {
	
	private final LabeledMulti multi;
	private final boolean isPublic;
	
	private static Uri buildUpdateUri(LabeledMulti multi) {
		// Only the galnonia path is appended here, with no subreddit segment.
		return RedditEndpoints.baseUri.buildUpon()
				.appendPath("multi")
				.appendEncodedPath(RedditUrls.getMultiPathNoSlash(multi))
				.build();
	}
	
	public UpdateMultiVisibilityTask(LabeledMulti multi, boolean isPublic, Context context) {
		super(buildUpdateUri(multi), context);
		this.multi = multi;
		this.isPublic = isPublic;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected Pair<String, String>[] getParams() {
		// multi.getSubreddits() must hold the server's current list; MultiEditFragment copies it
		// in onLoadFinished and after each add or remove.
		LabeledMultiSubreddit[] labeledMultiSubreddits = multi.getSubreddits();
		// Only names are copied into the request models, one model per subreddit in the same
		// order.
		GalnoniaSubredditModel[] subreddits = new GalnoniaSubredditModel[labeledMultiSubreddits.length];
		for (int i = 0; i < labeledMultiSubreddits.length; i++) {
			subreddits[i] = new GalnoniaSubredditModel();
			subreddits[i].setName(labeledMultiSubreddits[i].getName());
		}
		GalnoniaRequestModel model = new GalnoniaRequestModel();
		model.setSubreddits(subreddits);
		model.setVisibility(isPublic ? "public" : "private");
		try {
			return new Pair[] {
					Pair.create("model", LoganSquare.serialize(model))
			};
		} catch (IOException e) {
			// A serialization failure produces an empty form instead of propagating the exception.
			return new Pair[0];
		}
	}
	
	@Override
	protected Boolean doInBackground2(Void... params) {
		// getParams reads the array's length, so a null list returns FALSE before any request is
		// made, and this class then shows no toast.
		if (multi.getSubreddits() == null)
			return Boolean.FALSE;
		return super.doInBackground2(params);
	}
	
	@Override
	protected Boolean parseResponse(InputStream in) throws IOException, ApiException {
		super.parseResponse(in);
		return Boolean.TRUE;
	}
	
	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		if (Boolean.TRUE.equals(success)) {
			// Updating the shared object lets MultiEditFragment's next onLoadFinished set the
			// checkbox from the new visibility.
			multi.setVisibility(isPublic ? "public" : "private");
			ToastUtils.showToast(getContext(), isPublic ? R.string.multi_made_public : R.string.multi_made_private, Toast.LENGTH_LONG);
		}
	}
	
}
