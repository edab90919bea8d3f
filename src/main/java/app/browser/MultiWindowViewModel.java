/*
 * Keeps, in a ViewModel that outlives configuration changes, whether the activity is in
 * multi-window mode, along with a manual override flag. initForActivity reads the mode only on its
 * first call, while checkMultiWindow rereads it and clears the override each time.
 */
package app.browser;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import androidx.lifecycle.AndroidViewModel;

public class MultiWindowViewModel extends AndroidViewModel {
    private boolean initialized;
    private boolean inMultiWindowMode;
    private boolean overridden;

    public MultiWindowViewModel(Application application) {
        super(application);
    }

    public MultiWindowViewModel initForActivity(Activity activity) {
        if (!initialized) {
            checkMultiWindow(activity);
            initialized = true;
        }
        return this;
    }

    public boolean getInMultiWindowMode() {
        return inMultiWindowMode;
    }

    public boolean isOverridden() {
        return overridden;
    }

    public void checkMultiWindow(Activity activity) {
        overridden = false;
        // Multi-window mode exists from API 24 (N); older versions always read false.
        inMultiWindowMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }

    public void setOverridden(boolean overridden) {
        this.overridden = overridden;
    }
}
