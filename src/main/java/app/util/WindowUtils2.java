/*
 * Static helpers for a window's views: changing system UI visibility flags without touching the
 * others, enabling or disabling a whole view tree, and showing or hiding the soft keyboard.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

public class WindowUtils2 {

    public static void addSystemUiVisibility(View decorView, int flags) {
        // Bits already set stay set: 0b0100 with flags 0b0010 gives 0b0110.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flags);
    }

    public static void clearSystemUiVisibility(View decorView, int flags) {
        // Clears only the given bits: 0b0110 with flags 0b0010 gives 0b0100.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~flags);
    }

    public static void setViewTreeEnabled(View view, boolean enabled) {
        if (view == null)
            return;
        view.setEnabled(enabled);
        // Recurses depth first, so every descendant gets the same enabled state; a null view does
        // nothing.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewTreeEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Shows the soft keyboard for the focused view of the tree, or hides it.
     */
    public static void setEditorShown(View view, boolean shown) {
        if (view == null)
            return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (shown) {
            // The keyboard is requested for the focused view within this tree; if nothing there
            // has focus, nothing happens.
            View focus = view.findFocus();
            if (focus != null)
                imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
