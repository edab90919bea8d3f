/*
 * Builds a ban form in code: three stacked text fields in a padded vertical layout, under a title
 * naming the user and the subreddit. The username and subreddit travel in the fragment arguments,
 * so they are still there when the fragment is recreated. Yes sends a BanUserRequest on the task
 * pool, and Cancel only closes the dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.syrevo.android.redditdonation.R;

import app.mod.BanUserRequest;
import app.util.TaskExecutors;

/**
 * Bans a user from a subreddit: a mod note, a duration in days (empty = permanent) and a message
 * to the user.
 */
public class BanUserDialog extends BaseDialog {

    public static BanUserDialog newInstance(String username, String subreddit) {
        BanUserDialog f = new BanUserDialog();
        Bundle args = new Bundle();
        args.putString("username", username);
        args.putString("subreddit", subreddit);
        f.setArguments(args);
        return f;
    }

    /**
     * Each field is appended to the layout, so the order of the calls sets the on-screen order:
     * note, then duration, then message.
     */
    private EditText addField(LinearLayout layout, int hintResId, int inputType) {
        EditText field = new EditText(layout.getContext());
        field.setHint(hintResId);
        field.setInputType(inputType);
        layout.addView(field);
        return field;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String username = requireArguments().getString("username");
        final String subreddit = requireArguments().getString("subreddit");
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Turns 16 density-independent pixels into pixels, e.g. 32 at density 2.0; the bottom edge
        // is left unpadded.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);
        final EditText note = addField(layout, R.string.ban_user_note_hint, InputType.TYPE_CLASS_TEXT);
        final EditText duration = addField(layout, R.string.ban_user_duration_hint, InputType.TYPE_CLASS_NUMBER);
        // Allows at most three digits, so the parsed number stays between 0 and 999.
        duration.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        final EditText message = addField(layout, R.string.ban_user_message_hint,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        return new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.ban_user_question, username, subreddit))
                .setView(layout)
                .setPositiveButton(R.string.yes_ban, (d, which) -> {
                    // Trimmed, so a field holding only spaces counts as empty and is sent as 0
                    // days.
                    String days = duration.getText().toString().trim();
                    TaskExecutors.executeOnPool(new BanUserRequest(username, subreddit,
                            note.getText().toString(),
                            TextUtils.isEmpty(days) ? 0 : Integer.parseInt(days),
                            message.getText().toString(),
                            requireActivity()));
                })
                .setNegativeButton(R.string.Cancel, null)
                .create();
    }
}
