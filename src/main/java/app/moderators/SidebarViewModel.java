/*
 * Holds one SubredditAboutLiveData per view-model instance, created on the first getAboutData
 * call; refresh re-renders its description and does nothing before that call.
 */
package app.moderators;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class SidebarViewModel extends AndroidViewModel {
    private SubredditAboutLiveData aboutData;

    public SidebarViewModel(Application application) {
        super(application);
    }

    public SubredditAboutLiveData getAboutData(String subreddit) {
        // Later calls return the existing object even when given a different subreddit name.
        if (aboutData == null) {
            aboutData = new SubredditAboutLiveData(getApplication(), subreddit);
        }
        return aboutData;
    }

    public void refresh() {
        if (aboutData != null) {
            aboutData.renderDescription();
        }
    }
}
