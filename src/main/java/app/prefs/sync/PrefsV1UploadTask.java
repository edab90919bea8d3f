/*
 * Sends a JSON object of changed preferences to the "me/prefs" path used for fetching, for one
 * account, and reports success as Boolean.TRUE.
 */
package app.prefs.sync;

import android.accounts.Account;
import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.settings.api.datasync.PrefsV1DirtyProvider;

import request.AbstractJsonPostTask;

import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import provider.ProviderAccessor;
import app.util.RedditUrls;

class PrefsV1UploadTask extends AbstractJsonPostTask<Boolean> {

	private static final Uri prefsUri = RedditUrls.BASE_URI.buildUpon().appendPath("me").appendPath("prefs").build();
	
	/** JSON body */
	private final String jsonBody;
	
	/** Account to sync */
	private final Account account;
	
	PrefsV1UploadTask(String jsonBody, Account account, Context context) {
		super(prefsUri, context);
		this.jsonBody = jsonBody;
		this.account = account;
	}

	@Override
	protected Account getAccount() {
		return account;
	}
	
	@Override
	protected RequestBody createRequestBody() {
		// The body is the string from serializeDirtyPrefs, unchanged, labeled application/json.
		return RequestBody.create(jsonBody, MediaType.parse("application/json"));
	}
	
	@Override
	public Boolean fetch(Void... voids) {
		Boolean result = super.fetch(voids);
		// Only a TRUE result reaches the dirty-store step; for null or FALSE that store is not
		// touched.
		if (Boolean.TRUE.equals(result)) {
			// Clear preference diff
			ProviderAccessor pa = new ProviderAccessor(PrefsV1DirtyProvider.getDirtyAuthority());
			pa.getPreferences(getContext()).edit().clear();
		}
		return result;
	}

	@Override
	protected Boolean parseStream(InputStream stream) {
		// The base parser receives the reply, but its content is ignored: any response that
		// reaches this point counts as success.
		super.parseStream(stream);
		return Boolean.TRUE;
	}
}
