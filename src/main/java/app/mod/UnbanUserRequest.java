/*
 * Lifts a ban by running the RemoveFriendTask base with the BANNED relation and the given user
 * name. On a TRUE result it shows a short snackbar naming the user and subreddit. BanUserRequest's
 * undo action starts this task.
 */
package app.mod;

import android.app.Activity;
import android.view.ViewGroup;

import com.syrevo.android.redditdonation.R;
import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;

import app.async.RemoveFriendTask;
import app.async.UserRelationType;

public class UnbanUserRequest extends RemoveFriendTask {
    /**
     * Held weakly so the finished task does not keep the activity alive; a collected activity
     * means no snackbar.
     */
    private final WeakReference<Activity> activityRef;
    private final String userName;
    private final String subredditName;

    public UnbanUserRequest(final String user,
                            final String subreddit,
                            final Activity activity) {
        super(subreddit, activity);
        this.activityRef = new WeakReference<>(activity);
        this.userName = user;
        this.subredditName = subreddit;
    }

    @Override
    protected UserRelationType getType() {
        return UserRelationType.BANNED;
    }

    @Override
    protected String getName() {
        return userName;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        super.onPostExecute(result);
        final Activity activity = activityRef.get();
        // A null or false result, or an activity that is gone, shows nothing. This snackbar has no
        // undo action.
        if (Boolean.TRUE.equals(result) && activity != null) {
            Snackbar
                    .make(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0),
                            getResources().getString(R.string.unbanned_user_from_subreddit, userName, subredditName),
                            Snackbar.LENGTH_SHORT)
                    .show();
        }
    }

}
