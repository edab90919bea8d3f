/*
 * Looks up the progress bars, status text and OK button of a SettingsExportImportActivity inside a
 * root view and stores them in its fields, then clears those fields again on unbind. Each lookup
 * is required, so a layout missing any of the four ids fails when binding instead of leaving a
 * null field. Only the first unbind call succeeds; a second one throws IllegalStateException.
 */
package com.syrevo.android.reddit.settings.export;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class SettingsExportImportActivity_ViewBinding implements Unbinder {
    private SettingsExportImportActivity target;

    public SettingsExportImportActivity_ViewBinding(SettingsExportImportActivity target, View source) {
        this.target = target;
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
        target.mIndeterminateProgressBar = Utils.findRequiredViewAsType(source, R.id.indeterminate_progress, "field 'mIndeterminateProgressBar'", ProgressBar.class);
        // The status text id comes from ButterKnife's own R class, not the app's.
        target.mTextView = Utils.findRequiredViewAsType(source, butterknife.R.id.text, "field 'mTextView'", TextView.class);
        // The OK button is stored as a plain View, so no type cast is checked for it.
        target.mOkButton = Utils.findRequiredView(source, R.id.ok_button, "field 'mOkButton'");
    }

    @Override
    public void unbind() {
        SettingsExportImportActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBar = null;
        target.mIndeterminateProgressBar = null;
        target.mTextView = null;
        target.mOkButton = null;
    }
}
