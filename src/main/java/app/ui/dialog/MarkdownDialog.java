/*
 * Puts the markdown string from the arguments into a selectable TextView inside a ScrollView, so
 * long text can be scrolled and copied. Done only closes the dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.syrevo.android.redditdonation.R;

/**
 * Shows the raw markdown of a comment or message as selectable text.
 */
public class MarkdownDialog extends BaseDialog {

    public static MarkdownDialog newInstanceWithMarkdown(String markdown) {
        MarkdownDialog f = new MarkdownDialog();
        Bundle args = new Bundle();
        args.putString("markdown", markdown);
        f.setArguments(args);
        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TextView text = new TextView(requireContext());
        // Turns 16 dp into pixels, e.g. 48 at density 3.0, and uses it on all four sides.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setTextIsSelectable(true);
        text.setText(requireArguments().getString("markdown"));
        ScrollView scroll = new ScrollView(requireContext());
        // Without the ScrollView, text taller than the dialog would be cut off.
        scroll.addView(text);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.view_markdown)
                .setView(scroll)
                .setPositiveButton(R.string.Done, null)
                .create();
    }
}
