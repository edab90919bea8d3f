/*
 * Posts a form to the multi copy endpoint with the source and target paths, then reports the
 * outcome with a toast. On success it also starts MyMultiredditsSyncTask so the local list picks
 * up the new copy.
 */
package app.galnonia;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.redditdonation.R;

import java.io.IOException;
import java.io.InputStream;

import app.request.ApiFormTask;

import app.error.ApiException;

import app.util.RedditEndpoints;

import app.util.ToastUtils;
import app.util.TaskExecutors;

public class CloneGalnoniaRequest extends ApiFormTask<Boolean> {

	/**
	 * Built once: the base endpoint URI with the segments multi and copy appended.
	 */
	private static final Uri COPY_URI = RedditEndpoints.BASE_URI.buildUpon()
	        .appendPath("multi")
	        .appendPath("copy")
	        .build();
	
	private final LabeledMulti fromMulti;
	private final LabeledMulti toMulti;
	
	public CloneGalnoniaRequest(LabeledMulti fromMulti, LabeledMulti toMulti, Activity activity) {
	    super(COPY_URI, activity);
	    this.fromMulti = fromMulti;
	    this.toMulti = toMulti;
	}

    @Override
    protected Pair<String, String>[] getParams() {
        // Both values are full multi paths: from is the original's, to is the one the dialog built
        // from the new name.
        return new Pair[] {
                Pair.create("from", fromMulti.getPath()),
                Pair.create("to", toMulti.getPath()),
        };
    }

    @Override
    protected Boolean parseResponse(InputStream is) throws IOException, ApiException {
        // The base parse is called only for its error checking; if it returns normally the copy
        // counts as done and no data is read from the body.
        super.parseResponse(is); // just check for errors

	    return true;
	}
	
	@Override
    protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		Context context = getContext();
		
		// Any result other than TRUE, including null, shows the long failure toast.
		if (Boolean.TRUE.equals(result)) {
			ToastUtils.showToast(context, R.string.cloned_galnonia, Toast.LENGTH_SHORT);
			// Sync my multis
            if (context != null) {
                TaskExecutors.executeOnPool(new MyMultiredditsSyncTask(MyMultiredditsSyncTask.MY_MULTIREDDITS_URL, context));
            }
		} else {
			ToastUtils.showToast(context, R.string.clone_galnonia_failed, Toast.LENGTH_LONG);
		}
	}
	
}
