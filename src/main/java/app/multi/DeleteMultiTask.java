/*
 * Sends a request to a galnonia's API URI and counts reaching parseResponse as success, returning
 * TRUE without reading the body; MultiEditFragment subclasses it to act on the result.
 */
package app.multi;

import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.things.objects.LabeledMulti;

import java.io.InputStream;

import app.request.RequestTask;
import app.util.RedditUrls;

public class DeleteMultiTask extends RequestTask<Boolean> {
	
	private static Uri buildDeleteUri(LabeledMulti multi) {
		return RedditUrls.buildMultiApiUri(multi);
	}
	
	public DeleteMultiTask(LabeledMulti multi, Context context) {
		super(buildDeleteUri(multi), context);
	}
	
	@Override
	protected Boolean parseResponse(InputStream is) {
		return Boolean.TRUE;
	}
}
