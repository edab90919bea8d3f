/*
 * Reports the item-selected callback even when the position that is already selected is chosen
 * again.
 */
package com.syrevo.android.reddit.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class ReselectableAppCompatSpinner extends AppCompatSpinner {
    public ReselectableAppCompatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReselectableAppCompatSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSelection(int position) {
        // Checked before the super call, because afterwards the position always matches.
        final boolean reclick = position == getSelectedItemPosition();
        super.setSelection(position);
        // Only reselection is reported here; a change of position is left to the base spinner, so
        // the listener is not called twice.
        if (reclick && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(
                    this,
                    getSelectedView(),
                    position,
                    getSelectedItemId()
            );
        }
    }
}
