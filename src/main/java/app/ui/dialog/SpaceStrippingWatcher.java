package app.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Removes spaces from the text as it is typed.
 */
public class SpaceStrippingWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each delete calls this watcher again, which may already have shortened the text.
        for (int i; (i = s.toString().indexOf(' ')) >= 0; ) {
            s.delete(i, i + 1);
        }
    }
}
