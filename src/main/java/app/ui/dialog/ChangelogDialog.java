/*
 * Shows one changelog string per dialog, taken from an array of resource IDs passed in the
 * arguments. The first ID becomes the message. When more IDs remain, Older opens a new dialog
 * holding only the rest, under the same tag. Once the dialog is shown, a background task adds
 * clickable web links to the text.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.syrevo.android.redditdonation.R;

import java.util.Arrays;

/**
 * Shows the newest changelog entry; Older steps back through the rest, one entry at a time.
 */
public class ChangelogDialog extends BaseDialog {

    /** String resources of the changelog entries, newest first. */
    public static final int[] CHANGELOG_RES_IDS = {R.string.changelog};

    public static ChangelogDialog newInstanceWithAll() {
        return newInstance(CHANGELOG_RES_IDS);
    }

    private static ChangelogDialog newInstance(int[] resIds) {
        ChangelogDialog f = new ChangelogDialog();
        Bundle args = new Bundle();
        args.putIntArray("resIds", resIds);
        f.setArguments(args);
        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int[] resIds = requireArguments().getIntArray("resIds");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.app_name)
                .setMessage(resIds[0])
                .setPositiveButton(R.string.Done, null);
        // With the IDs [a, b, c], Older opens a dialog for [b, c], and that dialog opens one for
        // [c], which has no Older button.
        if (resIds.length > 1) {
            builder.setNegativeButton(R.string.older, (d, which) ->
                    newInstance(Arrays.copyOfRange(resIds, 1, resIds.length)).show(getParentFragmentManager(), getTag()));
        }
        final AlertDialog dialog = builder.create();
        // Started from the show listener, after the dialog's views exist, so the task can find the
        // message view.
        dialog.setOnShowListener(d -> new ShowTask(getText(resIds[0]), dialog).execute());
        return dialog;
    }

    /**
     * Puts the entry's text, with its web links made clickable, into the dialog's message view.
     */
    public static class ShowTask extends AsyncTask<Void, Void, CharSequence> {
        private final CharSequence text;
        private final Dialog dialog;

        public ShowTask(CharSequence text, Dialog dialog) {
            this.text = text;
            this.dialog = dialog;
        }

        @Override
        protected CharSequence doInBackground(Void... voids) {
            SpannableString linked = new SpannableString(text);
            Linkify.addLinks(linked, Linkify.WEB_URLS);
            return linked;
        }

        @Override
        protected void onPostExecute(CharSequence linked) {
            TextView message = dialog.findViewById(android.R.id.message);
            // If the dialog has no message view, the plain, unlinked text set by the builder
            // stays.
            if (message != null) {
                message.setText(linked);
                // Without this movement method the link spans are drawn, but tapping them does
                // nothing.
                message.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }
}
