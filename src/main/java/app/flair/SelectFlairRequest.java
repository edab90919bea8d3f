/*
 * Sets the user's flair in one subreddit by posting a form to that subreddit's api/selectflair
 * endpoint, sending the template id, user name and flair text held in the constructor fields.
 * parseResponse turns any error reported in the response body into an exception and otherwise
 * returns true. On a true result a toast appears and a FlairSavedEvent carrying the same four
 * values is posted on the default EventBus. A MultipleErrorsException is shown as a dialog holding
 * the first error's message, and other failures go to the base handling.
 */
package app.flair;

import android.app.Activity;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;

import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseHelper;
import com.syrevo.android.redditdonation.R;

import app.error.ApiException;
import app.error.MultipleErrorsException;
import app.multi2.FlairSavedEvent;
import app.request.ApiFormTask;
import app.util.RedditUrls;
import app.util.ToastUtils;

import java.io.InputStream;

/**
 * Select a new user flair for the given subreddit.
 */
public class SelectFlairRequest extends ApiFormTask<Boolean> {

	private final String subreddit;
	private final String name;
	private final String text;
	private final String templateId;

	public SelectFlairRequest(String text, String subreddit, String name, String templateId, Activity activity) {
		super(buildUri(subreddit), activity);
		this.text = text;
		this.subreddit = subreddit;
		this.name = name;
		this.templateId = templateId;
	}

	/**
	 * The subreddit goes into the URL path rather than the form, so a different subreddit needs a
	 * new request object.
	 */
	private static Uri buildUri(String subreddit) {
		return RedditUrls.buildSubredditUri(subreddit)
				.buildUpon()
				.appendPath("api")
				.appendPath("selectflair")
				.build();
	}

	private static void showErrorDialog(final Activity activity, ApiException ex) {
		// Both casts rely on the caller's instanceof check and on the list holding
		// RedditPostResponseError items, and only the first error's message reaches the user.
		RedditPostResponseError error = (RedditPostResponseError) ((MultipleErrorsException) ex).getErrors()
				.get(0);
		new AlertDialog.Builder(activity)
				.setMessage(error.getMessage())
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	@Override
	protected void onRequestError(ApiException ex) {
		if (!(ex instanceof MultipleErrorsException)) {
			super.onRequestError(ex);
			return;
		}
		// With no Activity to host a dialog, the error falls back to the base handling instead.
		final Activity activity = (Activity) getContext();
		if (activity == null) {
			super.onRequestError(ex);
			return;
		}
		// The dialog is built and shown through runOnUiThread, because this callback is not
		// assumed to run on the UI thread.
		activity.runOnUiThread(() -> showErrorDialog(activity, ex));
	}

	@Override
	protected Pair<String, String>[] getParams() {
		return new Pair[]{
				Pair.create("api_type", "json"),
				Pair.create("flair_template_id", templateId),
				Pair.create("name", name),
				Pair.create("text", text),
		};
	}

	protected int getSuccessStringResId() {
		return R.string.saved_user_flair;
	}

	@Override
	protected Boolean parseResponse(InputStream in) throws java.io.IOException, ApiException {
		RedditPostResponseHelper.throwOnErrors(in);
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// A null or false result, such as after a failed request, produces neither the toast nor
		// the event.
		if (!Boolean.TRUE.equals(result)) return;
		ToastUtils.showToast(getContext(), getSuccessStringResId(), 0);
		// The event repeats the values that were sent, so listeners can update what they show
		// without fetching the flair again.
		org.greenrobot.eventbus.EventBus.getDefault().post(new FlairSavedEvent(subreddit, name, text, templateId));
	}
}
