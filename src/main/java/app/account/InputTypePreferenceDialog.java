/*
 * Builds the edit dialog for a custom text preference and sets up its EditText from that
 * preference's suffix, multiline flag, maximum length, hint and input type each time the dialog
 * view is bound.
 */
package app.account;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;

import com.syrevo.android.reddit.settings.InputTypeEditTextPreference;

public class InputTypePreferenceDialog extends androidx.preference.EditTextPreferenceDialogFragmentCompat {

    public static InputTypePreferenceDialog newInstance(String key) {
        final InputTypePreferenceDialog fragment = new InputTypePreferenceDialog();
        final Bundle args = new Bundle(1);
        // The argument name "key" is the one the androidx preference dialog base class reads to
        // find its preference.
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        EditText editText = view.findViewById(android.R.id.edit);
        if (editText != null) {
            // The cast assumes this dialog is only shown for an InputTypeEditTextPreference.
            InputTypeEditTextPreference preference = (InputTypeEditTextPreference) getPreference();
            editText.setHint(preference.getSuffix());
            editText.setSingleLine(!preference.isMultiline());
            // A negative maximum leaves the field without a length filter, and setFilters replaces
            // any filters already on it.
            if (preference.getMaxLength() >= 0) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(preference.getMaxLength())});
            }
            if (!TextUtils.isEmpty(preference.getHint())) {
                // A non-empty hint is used as the set of allowed characters
                editText.setKeyListener(DigitsKeyListener.getInstance(preference.getHint().toString()));
            } else {
                editText.setInputType(preference.getInputType());
            }
        }
    }
}
