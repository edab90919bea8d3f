package blocking;

import android.content.Context;

import app.async.RemoveFriendTask;
import app.async.UserRelationType;

/**
 * Removes a user from the logged-in user's blocked list (an "enemy" relation whose container is the user's fullname).
 */
public class UserActionRequest extends RemoveFriendTask {

    private final String username;
    private final String fullname;

    public UserActionRequest(String username, String fullname, Context context) {
        super(null, context);
        this.username = username;
        this.fullname = fullname;
    }

    @Override
    protected UserRelationType getType() {
        return UserRelationType.ENEMY;
    }

    @Override
    protected String getName() {
        return username;
    }

    @Override
    protected String getContainer() {
        return fullname;
    }
}
