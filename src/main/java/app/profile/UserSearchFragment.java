/*
 * Asks for a username in a text dialog that rejects spaces and, on submit, swaps a profile
 * fragment for that user into the profile frame.
 */
package app.profile;

import org.apache.commons.lang3.StringUtils;

import android.text.TextUtils;
import android.widget.EditText;

import app.ui.dialog.TextEntryDialog;

import com.syrevo.android.reddit.user.UserProfileSubscriber;
import com.syrevo.android.redditdonation.R;

public class UserSearchFragment extends TextEntryDialog {

    public static UserSearchFragment newInstance() {
        return new UserSearchFragment();
    }

    @Override
    protected boolean allowsSpaces() {
        return false;
    }

    @Override
    protected int getPositiveButtonTextResId() {
        return R.string.go;
    }

    @Override
    protected int getTitleResId() {
        return R.string.input_username;
    }

    @Override
    protected void onTextSubmitted(EditText editText) {
        // Surrounding whitespace is trimmed, so a blank entry becomes empty and opens nothing.
        openProfile(StringUtils.trim(editText.getText().toString()));
    }

    private void openProfile(final String username) {
        // Does nothing for an empty name or a detached fragment; the commit allows state loss, so
        // it does not throw after the host has saved its state.
        if (!TextUtils.isEmpty(username) && isAdded()) {
            getParentFragmentManager()
                    .beginTransaction()
                    .replace(R.id.profile_frame, UserProfileSubscriber.newInstanceForUser(username), "profile")
                    .commitAllowingStateLoss();
        }
    }
}
