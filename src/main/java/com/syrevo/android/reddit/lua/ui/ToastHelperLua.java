/*
 * Shows short or long messages for an activity, either as plain Android toasts or as hints passed
 * to ToastUtils together with an anchor view taken from a ViewLua wrapper.
 */
package com.syrevo.android.reddit.lua.ui;

import android.app.Activity;
import android.widget.Toast;

import com.syrevo.android.reddit.lua.ui.view.JavaViewLuaHelper;
import com.syrevo.android.reddit.lua.ui.view.ViewLua;

import app.util.ToastUtils;

public class ToastHelperLua {

    private final Activity mActivity;

    public ToastHelperLua(final Activity activity) {
        mActivity = activity;
    }

    /**
     * Both hint variants funnel here, differing only in duration; the anchor's Android view comes
     * from JavaViewLuaHelper and the held activity is passed along as context.
     */
    private void showHint(final String text, final ViewLua anchorView, final int duration) {
        ToastUtils.showToastAboveView(
                text, JavaViewLuaHelper.getView(anchorView), duration, mActivity
        );
    }

    public void showHintLong(final String text, final ViewLua anchorView) {
        showHint(text, anchorView, Toast.LENGTH_LONG);
    }

    public void showHintShort(final String text, final ViewLua anchorView) {
        showHint(text, anchorView, Toast.LENGTH_SHORT);
    }

    public void showToastLong(final String text) {
        Toast.makeText(mActivity, text, Toast.LENGTH_LONG).show();
    }

    public void showToastShort(final String text) {
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
    }
}
