/*
 * Keeps the profile username across process death by reading it from the SavedStateHandle and
 * registering a provider there under one fixed key.
 */
package app.profile;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

import app.zalmevex.ThingListViewModel;

public class ProfileViewModel extends ThingListViewModel {

    private String username;

    public ProfileViewModel(
            Application application,
            SavedStateHandle savedState
    ) {
        super(application, savedState);

        // This is null on first creation; the key and the "mUsername" entry must match those
        // written by UsernameStateProvider.
        Bundle restoredState = (Bundle) savedState.get("ProfileItemViewModel");
        if (restoredState != null) {
            String restoredUsername = restoredState.getString("mUsername");
            setUsername(restoredUsername);
        }

        // Registered after the restore, so the provider reports whatever username is current when
        // state is saved.
        savedState.setSavedStateProvider("ProfileItemViewModel", new UsernameStateProvider());
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private class UsernameStateProvider implements SavedStateRegistry.SavedStateProvider {
        @Override
        public Bundle saveState() {
            Bundle stateBundle = new Bundle();

            stateBundle.putString("mUsername", getUsername());

            return stateBundle;
        }
    }
}
