/*
 * Inflates the progress_overlay layout into a vertical, centred layout, gives it a background
 * colour taken from a theme attribute and makes it clickable. Being clickable, it consumes touches
 * so the views beneath it do not get them. The label text can come from an XML attribute at
 * construction or from either setLabelText overload later. Both overloads hide the label when
 * there is nothing to show.
 */
package com.syrevo.android.reddit.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.syrevo.android.redditdonation.R;


/**
 * Modal progress overlay that covers the whole ViewGroup and blocks interaction.
 */
public class ProgressOverlayView extends LinearLayout {

    /**
     * Holds the XML label only until initView passes it to setLabelText; later setLabelText calls
     * do not update this field.
     */
    private CharSequence labelText;

    private TextView labelView;

    public ProgressOverlayView(Context context) {
        super(context);
        initView(context, null);
    }

    public ProgressOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ProgressOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The attributes are read before inflation so that the label is ready by the time
            // labelView exists.
            readLabelAttributes(context, attrs);
        }
        setBackgroundColor(resolveBackgroundColor(context));
        setOrientation(LinearLayout.VERTICAL);
        // Center ProgressBar
        setGravity(Gravity.CENTER);
        // Consume touches so the content underneath cannot be used
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.progress_overlay, this, true);
        // setLabelText needs labelView, so it has to come after this lookup; with no XML label it
        // hides the label.
        labelView = (TextView) findViewById(R.id.progress_overlay_label);
        setLabelText(labelText);
    }

    private void readLabelAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ProgressOverlayView,
                0, 0);
        try {
            // Index 0 is the first attribute in the ProgressOverlayView styleable; recycle runs
            // even if reading throws.
            labelText = a.getText(0);
        } finally {
            a.recycle();
        }
    }

    private int resolveBackgroundColor(Context context) {
        final TypedValue typedValue = new TypedValue();
        // Only the resolved resourceId is used, so the theme attribute must refer to a colour
        // resource rather than hold an inline colour value.
        context.getTheme().resolveAttribute(R.attr.progressOverlaySemitransparentBackgroundColor, typedValue, true);
        return ContextCompat.getColor(context, typedValue.resourceId);
    }

    public void setLabelText(@StringRes int labelResId) {
        // Resource id 0 means no label: the text is cleared and the view is set to GONE.
        labelView.setText(labelResId == 0 ? null : getResources().getText(labelResId));
        final int newVisibility = labelResId == 0 ? View.GONE : View.VISIBLE;
        labelView.setVisibility(newVisibility);
    }

    public void setLabelText(CharSequence labelText) {
        labelView.setText(labelText);
        // Null and empty text both hide the label.
        final int newVisibility = TextUtils.isEmpty(labelText) ? View.GONE : View.VISIBLE;
        labelView.setVisibility(newVisibility);
    }
}
