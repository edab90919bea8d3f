/*
 * Holds one ModeratorsLiveData per view model, created on the first getModerators call with the
 * application context.
 */
package app.moderators;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.syrevo.android.reddit.things.objects.UserList;

public class ModeratorsViewModel extends AndroidViewModel {
    private ModeratorsLiveData moderators;

    public ModeratorsViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<UserList> getModerators(String subreddit) {
        // The subreddit passed on later calls is ignored; every call returns the LiveData built
        // for the first one.
        if (moderators == null) {
            moderators = new ModeratorsLiveData(getApplication(), subreddit);
        }
        return moderators;
    }
}
