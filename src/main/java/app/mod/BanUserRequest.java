/*
 * Bans a user from a subreddit through the AddFriendTask base, which also receives the subreddit.
 * The overrides below answer the base's hooks with the constructor values unchanged. When the task
 * reports TRUE and the activity is still alive, a snackbar confirms the ban and offers an undo
 * that starts an UnbanUserRequest for the same user and subreddit.
 */
package app.mod;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.syrevo.android.redditdonation.R;
import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;

import app.async.AddFriendTask;
import app.async.UserRelationType;
import app.util.TaskExecutors;

public class BanUserRequest extends AddFriendTask {
    /**
     * Held weakly so a pending task does not keep a finished activity from being collected;
     * onPostExecute checks it for null.
     */
    private final WeakReference<Activity> activityRef;
    private final String userName;
    private final String subredditName;
    private final String note;
    private final int durationDays;
    private final String message;

    public BanUserRequest(final String user,
                          final String subreddit,
                          final String note,
                          final int durationDays,
                          final String message,
                          final Activity activity) {
        // The activity is passed both to the base and into activityRef.
        super(subreddit, activity);
        this.activityRef = new WeakReference<>(activity);
        this.userName = user;
        this.subredditName = subreddit;
        this.note = note;
        this.durationDays = durationDays;
        this.message = message;
    }

    @Override
    protected UserRelationType getType() {
        // BANNED picks the ban relation rather than another UserRelationType.
        return UserRelationType.BANNED;
    }

    @Override
    protected String getBanMessage() {
        return message;
    }

    @Override
    protected int getDuration() {
        // Passed through exactly as given, with no range check here.
        return durationDays;
    }

    @Override
    protected String getNote() {
        return note;
    }

    @Override
    protected String getName() {
        return userName;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        super.onPostExecute(result);
        final Activity activity = activityRef.get();
        // Boolean.TRUE.equals also rejects a null result. If the activity has been collected, only
        // the snackbar is skipped.
        if (Boolean.TRUE.equals(result) && activity != null) {
            // The snackbar is anchored on the first child of the content view. It stays for 10000
            // ms, which is ten seconds, because Snackbar treats a positive duration as
            // milliseconds.
            Snackbar
                    .make(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0),
                            getResources().getString(R.string.banned_user_from_subreddit, userName, subredditName),
                            10000)
                    .setAction(
                            R.string.undo,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Undo queues a fresh UnbanUserRequest on the shared async
                                    // pool. The listener holds the strong local activity, not the
                                    // weak reference.
                                    TaskExecutors.executeOnAsyncTaskPool(
                                            new UnbanUserRequest(userName, subredditName, activity));
                                }
                            })
                    .setActionTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.undo_snackbar_action))
                    .show();
        }
    }

}
