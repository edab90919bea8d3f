/*
 * Turns the user's flair display in one subreddit on or off by posting to that subreddit's
 * api/setflairenabled endpoint. The form carries only the json api type and the flag as the text
 * "true" or "false", since the subreddit is in the URL. After a true result it shows a toast
 * naming the subreddit and posts a UserFlairToggledEvent with the subreddit, user name and new
 * state.
 */
package app.flair;

import android.app.Activity;
import android.net.Uri;

import androidx.core.util.Pair;

import com.syrevo.android.redditdonation.R;

import app.error.ApiException;
import app.multi2.UserFlairToggledEvent;
import app.request.ApiFormTask;
import app.util.RedditUrls;
import app.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;

public class SetFlairEnabledRequest extends ApiFormTask<Boolean> {

	private final String subreddit;
	private final String username;
	private final boolean flairEnabled;

	public SetFlairEnabledRequest(String subreddit, String username, boolean flairEnabled, Activity activity) {
		super(subredditUrl(subreddit), activity);
		this.subreddit = subreddit;
		this.username = username;
		this.flairEnabled = flairEnabled;
	}

	/**
	 * The request targets the subreddit given here, so the form itself never names it.
	 */
	private static Uri subredditUrl(String subreddit) {
		return RedditUrls.buildSubredditUri(subreddit)
				.buildUpon()
				.appendPath("api")
				.appendPath("setflairenabled")
				.build();
	}

	@Override
	protected Pair<String, String>[] getParams() {
		return new Pair[]{
				Pair.create("api_type", "json"),
				Pair.create("flair_enabled", (flairEnabled ? "true" : "false")),
		};
	}

	protected int getFlairStringResId() {
		// The flag picks the message, for example false selects the disabled text, and the
		// subreddit fills its placeholder.
		return flairEnabled
				? R.string.enabled_user_flair_in_r_subreddit
				: R.string.disabled_user_flair_in_r_subreddit;
	}

	@Override
	protected Boolean parseResponse(InputStream in) throws IOException, ApiException {
		// The base parse runs first so its error handling still applies, and reaching the next
		// line means success.
		super.parseResponse(in);
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (!Boolean.TRUE.equals(result)) return;
		// The toast needs a context and is skipped without one, but the event below is still
		// posted.
		if (getContext() != null) {
			String message = getContext().getString(getFlairStringResId(), subreddit);
			ToastUtils.showToastText(getContext(), message, 0);
		}
		org.greenrobot.eventbus.EventBus.getDefault().post(new UserFlairToggledEvent(subreddit, username, flairEnabled));
	}
}
