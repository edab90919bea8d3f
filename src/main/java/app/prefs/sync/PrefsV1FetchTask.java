/*
 * Requests the "me/prefs" path under the app's base URL for one account and maps the JSON reply
 * onto PrefsV1Model through LoganSquare; the fetch override only delegates to the inherited
 * request logic.
 */
package app.prefs.sync;

import java.io.IOException;

import android.accounts.Account;
import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.settings.api.PrefsV1Model;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;

import app.request.AbstractJsonTask;
import app.util.RedditUrls;

public class PrefsV1FetchTask extends AbstractJsonTask<PrefsV1Model> {
	/**
	 * Built once per class; PrefsV1UploadTask builds the same path to send changes.
	 */
	private static final Uri prefsUri = RedditUrls.BASE_URI.buildUpon().appendPath("me").appendPath("prefs").build();
	
	/** Account to sync */
	private final Account account;
	
	public PrefsV1FetchTask(Account account, Context context) {
		super(prefsUri, context);
		this.account = account;
	}
	@Override
	protected Account getAccount() {
		return account;
	}

	@Override
	public PrefsV1Model fetch(Void... voids) {
		return super.fetch(voids);
	}
	
	@Override
	protected PrefsV1Model parseStream(InputStream stream) throws IOException {
		return LoganSquare.parse(stream, PrefsV1Model.class);
	}
}
