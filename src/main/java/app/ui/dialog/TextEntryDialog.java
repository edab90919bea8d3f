/*
 * Subclasses supply the title, the button label and the submit handler, and may add a hint,
 * starting text or a ban on spaces. From these it builds an alert around a single-line EditText.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.syrevo.android.redditdonation.R;

/**
 * Asks for one line of text; the positive button or Enter hands it to onTextSubmitted.
 */
public abstract class TextEntryDialog extends BaseDialog {

    protected abstract int getTitleResId();

    protected abstract int getPositiveButtonTextResId();

    protected abstract void onTextSubmitted(EditText editText);

    protected boolean allowsSpaces() {
        return true;
    }

    protected int getHintResId() {
        return 0;
    }

    protected CharSequence getInitialText() {
        return null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(requireContext());
        input.setSingleLine(true);
        // A hint ID of 0, the default, means no hint is set.
        if (getHintResId() != 0) {
            input.setHint(getHintResId());
        }
        if (!allowsSpaces()) {
            input.addTextChangedListener(new SpaceStrippingWatcher());
        }
        // Skipped when savedInstanceState is present, so the starting text goes in only on first
        // creation, with the cursor placed at its end.
        if (savedInstanceState == null && getInitialText() != null) {
            input.setText(getInitialText());
            input.setSelection(input.length());
        }
        input.setOnKeyListener((v, keyCode, event) -> {
            // Any other key is left to the EditText.
            if (keyCode != KeyEvent.KEYCODE_ENTER) {
                return false;
            }
            // Enter is consumed on both key down and key up, but submits only on down, so one
            // press submits once. dismiss is called here because no dialog button was pressed.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                onTextSubmitted(input);
                dismiss();
            }
            return true;
        });
        return new AlertDialog.Builder(requireContext())
                .setTitle(getTitleResId())
                .setView(input)
                .setPositiveButton(getPositiveButtonTextResId(), (dialog, which) -> onTextSubmitted(input))
                .setNegativeButton(R.string.Cancel, null)
                .create();
    }
}
