/*
 * Sticks or unsticks one item. Id and state go to set_subreddit_sticky, a completed base parse
 * becomes TRUE, and onPostExecute reports the outcome with a toast. On success it also posts a
 * FlaggedKey carrying the item's id and new state on the default EventBus.
 */
package app.mod;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.syrevo.android.redditdonation.R;

import java.io.IOException;
import java.io.InputStream;

import app.error.ApiException;
import app.request.ApiFormTask;
import app.util.RedditUrls;
import app.alredex.FlaggedKey;
import app.util.ToastUtils;

public class SetSubredditStickyRequest extends ApiFormTask<Boolean> {

    private static final Uri stickyUrl = Uri.withAppendedPath(RedditUrls.baseUri, "set_subreddit_sticky");

    private final String thingId;
    private final boolean sticky;

    public SetSubredditStickyRequest(final String thingId,
                                     final boolean sticky,
                                     final Context context) {
        super(stickyUrl, context);
        this.thingId = thingId;
        this.sticky = sticky;
    }

    @Override
    protected Pair<String, String>[] getParams() {
        return new Pair[]{Pair.create("id", thingId),
                Pair.create("state", sticky ? "true" : "false")};
    }

    @Override
    protected Boolean parseResponse(InputStream is) throws IOException, ApiException {
        // Any IOException or ApiException from the base parse propagates, so TRUE here only means
        // that the parse finished.
        super.parseResponse(is);
        return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // Boolean.TRUE.equals treats null the same as false, so both go to the error branch.
        if (Boolean.TRUE.equals(success)) {
            // The message follows the requested state: stickied_post for true, unstickied_post for
            // false.
            ToastUtils.showToast(getContext(), sticky ? R.string.stickied_post : R.string.unstickied_post, Toast.LENGTH_SHORT);
            // On success, a FlaggedKey with the id and the new state is passed to org.greenrobot.eventbus.EventBus.getDefault().l.
            org.greenrobot.eventbus.EventBus.getDefault().post(new FlaggedKey(thingId, sticky));
        } else {
            // Errors use LENGTH_LONG, while successes use LENGTH_SHORT.
            ToastUtils.showToast(getContext(), R.string.error_sticky_post, Toast.LENGTH_LONG);
        }
    }

}
