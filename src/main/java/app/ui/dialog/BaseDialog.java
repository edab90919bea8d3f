package app.ui.dialog;

import androidx.fragment.app.DialogFragment;

import app.account.AppSettings;

/**
 * Base of the app's dialog fragments.
 */
public class BaseDialog extends DialogFragment {

    protected AppSettings getSettings() {
        return AppSettings.getInstance();
    }
}
