/*
 * Builds an AlertDialog from texts stored in the fragment's arguments and from two Runnables held
 * on the instance. Each factory fills one of two key sets: resource ids under the plain keys, or
 * strings under the same keys with "_text" appended. text() prefers the string form. The positive
 * button is always added; the neutral and negative buttons are added only when they have text.
 */
package com.syrevo.android.reddit.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.ui.dialog.BaseDialog;

/**
 * A yes/no question. Texts are string resource ids (0 = none) or strings; the positive and
 * negative buttons run the listeners set on the instance.
 */
public class ConfirmDialogFragment extends BaseDialog {

    /**
     * Fixes the order of the five labels; both factories index their arrays by this order.
     */
    private static final String[] KEYS = {"title", "message", "positive", "neutral", "negative"};

    private Runnable onPositive;
    private Runnable onNegative;

    public static ConfirmDialogFragment newInstance(int titleResId, int messageResId, int positiveResId,
                                                    int neutralResId, int negativeResId) {
        int[] ids = {titleResId, messageResId, positiveResId, neutralResId, negativeResId};
        Bundle args = new Bundle();
        for (int i = 0; i < KEYS.length; i++) {
            args.putInt(KEYS[i], ids[i]);
        }
        ConfirmDialogFragment f = new ConfirmDialogFragment();
        f.setArguments(args);
        return f;
    }

    public static ConfirmDialogFragment newInstanceWithText(String title, String message, String positive,
                                                            String neutral, String negative) {
        String[] texts = {title, message, positive, neutral, negative};
        Bundle args = new Bundle();
        for (int i = 0; i < KEYS.length; i++) {
            args.putString(KEYS[i] + "_text", texts[i]);
        }
        ConfirmDialogFragment f = new ConfirmDialogFragment();
        f.setArguments(args);
        return f;
    }

    public void setOnPositiveListener(Runnable onPositive) {
        this.onPositive = onPositive;
    }

    /**
     * This setter and the two below it only set the positive listener.
     */
    public void setOnConfirmListener(Runnable onConfirm) {
        setOnPositiveListener(onConfirm);
    }

    public void setOnConfirm(Runnable onConfirm) {
        setOnPositiveListener(onConfirm);
    }

    public void setConfirmAction(Runnable onConfirm) {
        setOnPositiveListener(onConfirm);
    }

    public void setOnNegativeListener(Runnable onNegative) {
        this.onNegative = onNegative;
    }

    private CharSequence text(String key) {
        Bundle args = requireArguments();
        // containsKey is true even for a null string, so a dialog built from strings with null for
        // a label gets no text for it rather than falling back to a resource id.
        if (args.containsKey(key + "_text")) {
            return args.getString(key + "_text");
        }
        int resId = args.getInt(key);
        // 0 means no text; for example, a negativeResId of 0 leaves out the negative button.
        return resId != 0 ? getText(resId) : null;
    }

    private static void run(Runnable r) {
        // A button pressed before its listener was set does nothing.
        if (r != null) {
            r.run();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(text("title"))
                .setMessage(text("message"))
                .setPositiveButton(text("positive"), (d, which) -> run(onPositive));
        if (text("neutral") != null) {
            // No listener is given, so this button only closes the dialog.
            builder.setNeutralButton(text("neutral"), null);
        }
        if (text("negative") != null) {
            builder.setNegativeButton(text("negative"), (d, which) -> run(onNegative));
        }
        return builder.create();
    }
}
