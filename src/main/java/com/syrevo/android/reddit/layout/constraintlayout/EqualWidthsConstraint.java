package com.syrevo.android.reddit.layout.constraintlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;

public class EqualWidthsConstraint extends ConstraintHelper {
    public EqualWidthsConstraint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EqualWidthsConstraint(
            Context context,
            AttributeSet attrs,
            int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updatePreLayout(ConstraintLayout container) {
        // Gives every referenced view the width of the widest one.
        final int[] ids = getReferencedIds();
        // Starting at 0, values of getWidth() at or below 0 leave maxWidth at 0.
        int maxWidth = 0;
        for (int id : ids) {
            final ConstraintWidget widget = container.getViewWidget(container.getViewById(id));
            if (widget.getWidth() > maxWidth) {
                maxWidth = widget.getWidth();
            }
        }
        // Every id is read in the first pass before any setWidth call here.
        for (int id : getReferencedIds()) {
            container.getViewWidget(container.getViewById(id)).setWidth(maxWidth);
        }
    }
}
