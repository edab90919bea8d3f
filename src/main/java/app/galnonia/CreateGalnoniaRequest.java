/*
 * Creates a multi on the server by posting its path and a JSON model with no subreddits and the
 * chosen visibility. The response is only checked for errors. On success a toast is shown and
 * MyMultiredditsSyncTask refreshes the local list; otherwise a failure toast appears.
 */
package app.galnonia;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.syrevo.android.reddit.reddits.multi.GalnoniaRequestModel;
import com.syrevo.android.reddit.reddits.multi.GalnoniaSubredditModel;
import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.redditdonation.R;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;

import app.request.ApiFormTask;

import app.error.ApiException;

import app.util.RedditEndpoints;

import app.util.ToastUtils;
import app.util.TaskExecutors;

public class CreateGalnoniaRequest extends ApiFormTask<Boolean> {

	private static final Uri CREATE_URI = RedditEndpoints.BASE_URI.buildUpon()
	        .appendPath("multi")
	        .appendPath("new")
	        .build();
	
	private final LabeledMulti multi;
	private final boolean publicVisibility;
	
	public CreateGalnoniaRequest(LabeledMulti multi, boolean publicVisibility, Activity activity) {
	    super(CREATE_URI, activity);
	    this.multi = multi;
	    this.publicVisibility = publicVisibility;
	}

    @Override
    protected Pair<String, String>[] getParams() {
        GalnoniaRequestModel requestModel = new GalnoniaRequestModel();
        // An empty array, not null, so the serialized model lists no subreddits and the new multi
        // starts empty.
        requestModel.setSubreddits(new GalnoniaSubredditModel[0]);
        // The checkbox maps to the string public when checked and private otherwise.
        requestModel.setVisibility(publicVisibility ? "public" : "private");

		try {
			// The model goes as a JSON string in the model field, next to the path in multipath.
			return new Pair[]{
					Pair.create("multipath", multi.getPath()),
					Pair.create("model", LoganSquare.serialize(requestModel)),
			};
		} catch (IOException e) {
            // If serialization fails the request is sent with no parameters at all instead of
            // being aborted here.
            return ApiFormTask.NO_PARAMS;
		}
	}

    @Override
    protected Boolean parseResponse(InputStream is) throws IOException, ApiException {
        // Only the error check matters; returning normally means the multi was created.
        super.parseResponse(is); // just check for errors

		return true;
	}
	
	@Override
    protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		Context context = getContext();
		
		// Null or FALSE both lead to the long failure toast; the sync runs only on success and
		// only with a context.
		if (Boolean.TRUE.equals(result)) {
			ToastUtils.showToast(context, R.string.created_galnonia, Toast.LENGTH_SHORT);
			// Sync my multis
            if (context != null) {
                TaskExecutors.executeOnPool(new MyMultiredditsSyncTask(MyMultiredditsSyncTask.MY_MULTIREDDITS_URL, context));
            }
		} else {
			ToastUtils.showToast(context, R.string.create_galnonia_failed, Toast.LENGTH_LONG);
		}
	}
	
}
