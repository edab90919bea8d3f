/*
 * Runs a reddit login with a progress dialog on screen and, on success, stores the session.
 * onPreExecute shows a dialog fragment under the tag "login_progress". onLoginResponse takes the
 * parsed modhash and cookie, puts the cookie into the shared HTTP client's cookie jar and writes
 * the username and modhash to AppSettings. onPostExecute removes the dialog by the same tag; on
 * success it shows a toast, posts the username as a sticky event and starts a subreddit sync. The
 * Activity passed in must be a FragmentActivity, since both UI callbacks cast to it.
 */
package com.syrevo.android.reddit.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.request.HttpClients;

import com.syrevo.android.reddit.mail.CheckMailService;
import com.syrevo.android.redditdonation.R;

import app.account.AppSettings;

import app.events.model.NamedValue;

import app.ui.dialog.BaseDialog;

import app.picker.MySubredditsSyncTask;

import app.util.AllowedSubredditStore;
import app.util.TaskExecutors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Logs into reddit. Will put up a progress dialog.
 */
@Deprecated
public class LoginTask extends LoginVerifierTask {
	
	/**
	 * Filled by onLoginResponse and read by saveLoginState, so it must be set before that call.
	 */
	private String modhash;
	
	public LoginTask(String username, String password, Activity activity) {
		super(username, password, activity);
	}

	/**
	 * Each host gets its own cookie parsed against its own URL, so requests to any of the three
	 * hosts carry the session.
	 */
	private void setRedditSessionCookie(String cookieValue) {
		// Store the session cookie for each reddit host
		String cookie = "reddit_session=" + cookieValue;

		List<HttpUrl> urls = new ArrayList<>();
		urls.add(HttpUrl.parse("https://www.reddit.com/"));
		urls.add(HttpUrl.parse("https://api.reddit.com/"));
		urls.add(HttpUrl.parse("https://ssl.reddit.com/"));

		CookieJar cookieJar = HttpClients.getClient().cookieJar();
		for (HttpUrl url : urls) {
			cookieJar.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, cookie)));
		}
	}

	private void saveLoginState() {
		AppSettings appSettings = AppSettings.getInstance();
		appSettings.setUsername(username);
		appSettings.setModhash(modhash);
		appSettings.commit(); // persist username/modhash right away
		appSettings.setSubredditAllowed(false);
		// The stored flag ends as whatever AllowedSubredditStore reports for the current
		// subreddit.
		appSettings.setSubredditAllowed(AllowedSubredditStore.isCurrentSubredditAllowed());
		appSettings.apply();
	}

	@Override
	protected void onLoginResponse(CookieLoginResponse response) {
		modhash = response.modhash;
		setRedditSessionCookie(response.cookie);

		saveLoginState();

		CheckMailService.clearLastMailCheckTime();
	}

	@Override
	protected void onPostExecute(Boolean loggedIn) {
		super.onPostExecute(loggedIn);
		// Looks up the dialog by the tag used in onPreExecute. It may already be gone, hence the
		// null check, and dismissAllowingStateLoss avoids an exception if the activity's state is
		// already saved.
		FragmentActivity context = (FragmentActivity) getContext();
		DialogFragment progressFragment = (ProgressDialogFragment) context.getSupportFragmentManager()
				.findFragmentByTag("login_progress");
		if (progressFragment != null) {
			progressFragment.dismissAllowingStateLoss();
		}

		// A null result counts as a failed login.
		if (Boolean.TRUE.equals(loggedIn)) {
			final String msg = context.getString(R.string.login_successful_as, username);
			Toast.makeText(context, msg, Toast.LENGTH_LONG)
					.show();
			// The event is sticky, so subscribers that register later still receive the logged-in
			// username.
			org.greenrobot.eventbus.EventBus.getDefault().postSticky(new NamedValue(username));
			TaskExecutors.executeOnPool(new MySubredditsSyncTask(getContext()));
		}
	}

	@Override
	protected void onPreExecute() {
		FragmentActivity activity = (FragmentActivity) getContext();
		ProgressDialogFragment.newInstance(R.string.login_progress_message)
				.show(activity.getSupportFragmentManager(), "login_progress");
	}

	/**
	 * The message resource id goes into the fragment arguments, which the framework keeps when the
	 * dialog is recreated.
	 */
	public static class ProgressDialogFragment extends BaseDialog {
		public static ProgressDialogFragment newInstance(@StringRes int messageResId) {
			ProgressDialogFragment dialog = new ProgressDialogFragment();
			Bundle args = new Bundle();
			args.putInt("message", messageResId);
			dialog.setArguments(args);
			return dialog;
		}

		@NonNull
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ProgressDialog dialog = new ProgressDialog(getActivity());
			Bundle args = getArguments();
			dialog.setMessage(getString(args.getInt("message")));
			dialog.setIndeterminate(true);
			// Cancelling only closes the dialog; nothing here stops the login request.
			dialog.setCancelable(true);
			return dialog;
		}
	}
}
