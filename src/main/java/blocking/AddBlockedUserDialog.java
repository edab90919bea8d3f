/*
 * Shows an EditText for a username. Yes starts a BlockUsernameTask on the task pool, which posts
 * the trimmed name as a form to block_user under RedditUrls.API_URI. The task's onSuccess
 * announces the name on the default EventBus.
 */
package blocking;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;

import com.syrevo.android.redditdonation.R;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import app.error.ApiException;
import app.model.TextValue;
import app.request.ApiFormTask;
import app.ui.dialog.BaseDialog;
import app.util.RedditUrls;
import app.util.TaskExecutors;

/**
 * Asks for a username and blocks that user; a block posts TextValue, which reloads the blocked-users list.
 */
public class AddBlockedUserDialog extends BaseDialog {

    public static AddBlockedUserDialog newInstance() {
        return new AddBlockedUserDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText username = new EditText(requireContext());
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.block_user)
                .setView(username)
                .setPositiveButton(R.string.yes_block, (dialog, which) -> TaskExecutors.executeOnPool(
                        new BlockUsernameTask(StringUtils.trim(username.getText().toString()), requireContext())))
                .setNegativeButton(R.string.Cancel, null)
                .create();
    }

    private static class BlockUsernameTask extends ApiFormTask<Boolean> {
        private final String username;

        BlockUsernameTask(String username, Context context) {
            super(Uri.withAppendedPath(RedditUrls.API_URI, "block_user"), context);
            this.username = username;
        }

        @Override
        protected Pair<String, String>[] getParams() {
            // The one form field is name, holding the trimmed input, so " sample " is sent as
            // "sample".
            return new Pair[]{Pair.create("name", username)};
        }

        @Override
        protected Boolean parseResponse(InputStream is) throws IOException, ApiException {
            // The super call still reads the response; if it throws, no result is returned, and
            // otherwise the result is always true.
            super.parseResponse(is);
            return true;
        }

        @Override
        protected void onSuccess(Boolean blocked) {
            // Null or false posts nothing; only true announces the username.
            if (Boolean.TRUE.equals(blocked)) {
                EventBus.getDefault().post(new TextValue(username));
            }
        }
    }
}
