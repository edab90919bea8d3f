package com.syrevo.android.reddit.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view with a link movement method and a line limit that never scrolls its text: taps on
 * links still work, the cut-off text stays at its top.
 */
public class NoScrollTextView extends AppCompatTextView {

    public NoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
    }
}
