package com.syrevo.android.reddit.comments;

import android.view.View;

/**
 * A row with ten indent views, one per nesting level shown.
 */
public interface LeftIndentHolder {
    View getLeftIndent1();

    View getLeftIndent2();

    View getLeftIndent3();

    View getLeftIndent4();

    View getLeftIndent5();

    View getLeftIndent6();

    View getLeftIndent7();

    View getLeftIndent8();

    View getLeftIndent9();

    View getLeftIndent10();
}
