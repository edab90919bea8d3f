/*
 * Fetches a subreddit's moderator list over the network and publishes it as LiveData. The fetch
 * starts when an observer becomes active and no value is stored yet, and the running request is
 * cancelled through a shared handle when the LiveData goes inactive.
 */
package app.moderators;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;

import com.syrevo.android.reddit.things.objects.UserList;
import com.syrevo.android.reddit.things.objects.UserListWrapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;

import app.async.CancelableTask.TaskHandle;
import app.request.AbstractJsonTask;
import app.util.RedditUrls;
import app.util.TaskExecutors;

public class ModeratorsLiveData extends LiveData<UserList> {
    private final Context context;

    private final String subreddit;
    /**
     * Every request created by this instance registers on this one handle, which onInactive uses
     * to cancel it.
     */
    private final TaskHandle requestHandle = TaskHandle.cancelPreviousHandle();

    public ModeratorsLiveData(Context context, String subreddit) {
        this.context = context;
        this.subreddit = subreddit;
    }

    private void loadModerators() {
        TaskExecutors.executeOnPool(new ModeratorsRequest(subreddit, this));
    }

    @Override
    protected void onActive() {
        super.onActive();
        // Only an empty LiveData loads, so a stored list is reused on later activations; a load
        // that yields nothing leaves the value null and is tried again next time.
        if (getValue() == null) {
            loadModerators();
        }
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        requestHandle.cancel();
    }

    private static class ModeratorsRequest extends AbstractJsonTask<UserList> {
        private final ModeratorsLiveData owner;

        public ModeratorsRequest(String subreddit, ModeratorsLiveData owner) {
            super(buildUrl(subreddit), owner.context);
            this.owner = owner;

            setHandle(owner.requestHandle);
        }

        /**
         * Appends about/moderators.json and the query show=all to whatever URI buildSubredditUri
         * returns.
         */
        private static Uri buildUrl(String subreddit) {
            return RedditUrls.buildSubredditUri(subreddit)
                    .buildUpon()
                    .appendPath("about")
                    .appendPath("moderators.json")
                    .appendQueryParameter("show", "all")
                    .build();
        }

        @Override
        protected UserList parseStream(InputStream is) throws java.io.IOException {
            return LoganSquare.parse(is, UserListWrapper.class).getData();
        }

        @Override
        protected void onPostExecute(UserList userList) {
            super.onPostExecute(userList);
            // A null result is ignored so it never overwrites a list already published;
            // LiveData.setValue itself may only be called on the main thread.
            if (userList != null) {
                owner.setValue(userList);
            }
        }
    }
}
