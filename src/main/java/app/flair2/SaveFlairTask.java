/*
 * Background API task that sets a link's flair by posting a form to the selectflair endpoint, and
 * on success shows a toast and posts a FlairChangedEvent. The constructor fixes the endpoint,
 * getParams supplies the form fields, parseResponse runs the base parsing and reports success, and
 * onPostExecute reacts to that result.
 */
package app.flair2;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.util.Pair;

import app.error.ApiException;
import app.request.ApiFormTask;
import app.util.RedditEndpoints;
import app.alredex.FlairChangedEvent;
import app.util.ToastUtils;

import com.syrevo.android.redditdonation.R;

import java.io.IOException;
import java.io.InputStream;

public class SaveFlairTask extends ApiFormTask<Boolean> {

    /**
     * Built relative to RedditEndpoints.BASE_URI, so every instance posts to the same endpoint.
     */
    private static final Uri SELECT_FLAIR_URI = Uri.withAppendedPath(RedditEndpoints.BASE_URI, "selectflair");

    private final String text;
    private final String linkFullname;
    private final String templateId;

    public SaveFlairTask(String text, String linkFullname, String templateId, Activity activity) {
        super(SELECT_FLAIR_URI, activity);
        this.text = text;
        this.linkFullname = linkFullname;
        this.templateId = templateId;
    }
    
    @Override
    protected Pair<String, String>[] getParams() {
        // The link fullname is sent both as link and as name; RemoveFlairTask reuses this with
        // both the template id and the text empty.
        return new Pair[] { 
                Pair.create("api_type", "json"), 
                Pair.create("flair_template_id", templateId),
                Pair.create("link", linkFullname),
                Pair.create("name", linkFullname),
                Pair.create("text", text)
        };
    }

    /**
     * RemoveFlairTask overrides this to show its removal message instead.
     */
    protected int getSuccessStringResId() {
        return R.string.saved_link_flair;
    }

    @Override
    protected Boolean parseResponse(InputStream content) throws IOException, ApiException {
        // The base parsing runs first, and anything it throws propagates; reaching the next line
        // counts as success.
        super.parseResponse(content);
        return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Any result other than TRUE shows no toast and posts no event; on success the event
        // carries the same link, text and template id that were sent.
        if (Boolean.TRUE.equals(result)) {
            ToastUtils.showToast(getContext(), getSuccessStringResId(), Toast.LENGTH_SHORT);
            org.greenrobot.eventbus.EventBus.getDefault().post(new FlairChangedEvent(linkFullname, text, templateId));
        }
    }

}
