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
        for (int i = s.length() - 1; i >= 0; i--) {
            if (s.charAt(i) == ' ') {
                s.delete(i, i + 1);
            }
        }
    }
}
