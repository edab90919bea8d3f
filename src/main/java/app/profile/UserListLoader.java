/*
 * Loads a user list from whatever URI the caller passes and returns the data inside the parsed
 * UserListWrapper.
 */
package app.profile;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.request.UriLoader;

import com.syrevo.android.reddit.things.objects.UserList;
import com.syrevo.android.reddit.things.objects.UserListWrapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;

public class UserListLoader extends UriLoader<UserList> {
    public UserListLoader(FragmentActivity fragmentActivity,
                          Uri uri) {
        super(fragmentActivity, uri, null);
    }

    @Override
    protected UserList parseResponse(InputStream input) throws java.io.IOException {
        // Nothing is caught here, so parse failures propagate to the caller of parseResponse.
        return LoganSquare.parse(input, UserListWrapper.class).getData();
    }
}
