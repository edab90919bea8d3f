/*
 * Posts the fullname of one link to the store_visits endpoint as the links form field.
 * onPreExecute cancels the task before it is sent if the user is not signed in, or if the app is
 * neither the paid package nor marked pro in settings.
 */
package app.visit;

import android.net.Uri;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.syrevo.android.reddit.RedditIsFunApplication;

import app.account.AppSettings;
import app.util.RedditEndpoints;
import app.request.ApiFormTask;
import app.util.TaskExecutors;

import java.util.Collections;
import java.util.List;

public class StoreVisitsRequest extends ApiFormTask<Boolean> {

	private static final Uri storeVisitsUri = Uri.withAppendedPath(RedditEndpoints.BASE_URI, "store_visits");

	private final List<String> fullnames;

	public StoreVisitsRequest(String fullname) {
		// No Activity is given, so this request has no screen to report to.
		super(storeVisitsUri, null);
		this.fullnames = Collections.singletonList(fullname);
	}

	@Override
	protected Pair<String, String>[] getParams() {
		// The names are joined with commas, and with the single name held here the field is just
		// that fullname.
		return new Pair[] { Pair.create("links", TextUtils.join(",", fullnames)) };
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Visits are only submitted for pro users, and only when the session check passes.
		boolean isProVersion = "com.example.android.redditdonation".equals(
				RedditIsFunApplication.getInstance().getPackageName());
		// && binds tighter than ||, so signing out alone cancels the task. A signed-in user of
		// another package is cancelled only when settings also lack pro.
		if (!isProVersion && !AppSettings.getInstance().isPro() || !AppSettings.getInstance().isLoggedIn()) {
			TaskExecutors.cancelTask(this);
		}
	}
}
