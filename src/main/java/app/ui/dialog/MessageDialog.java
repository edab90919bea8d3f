/*
 * Keeps the title, message and button label in the fragment arguments and builds an alert from
 * them each time the dialog is created, so a recreated fragment shows the same texts.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * A title, a message and one button that closes the dialog.
 */
public class MessageDialog extends BaseDialog {

    public static MessageDialog newInstanceWithTexts(String title, CharSequence message, String button) {
        MessageDialog f = new MessageDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putCharSequence("message", message);
        args.putString("button", button);
        f.setArguments(args);
        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setMessage(args.getCharSequence("message"))
                .setPositiveButton(args.getString("button"), null)
                .create();
    }
}
