/*
 * Adds ViewGroup-only operations to the view wrapper: descendant focusability chosen by keyword,
 * and a custom font applied from the group downward through FontUtils.
 */
package com.syrevo.android.reddit.lua.ui.view;

import android.view.ViewGroup;

import java.io.File;

import app.util.FontUtils;

public class ViewGroupLua extends ViewLua {
    
    private final ViewGroup viewGroup;

    public ViewGroupLua(ViewGroup view, File baseDirectory) {
        super(view, baseDirectory);
        viewGroup = view;
    }
    
    public void setDescendantFocusability(String focusability) {
        // Unlike ViewLua.setVisibility, which ignores unknown words, an unrecognized or null
        // keyword throws IllegalArgumentException and leaves the group unchanged.
        int desc;
        if ("blocksDescendants".equals(focusability)) {
            desc = ViewGroup.FOCUS_BLOCK_DESCENDANTS;
        } else if ("beforeDescendants".equals(focusability)) {
            desc = ViewGroup.FOCUS_BEFORE_DESCENDANTS;
        } else if ("afterDescendants".equals(focusability)) {
            desc = ViewGroup.FOCUS_AFTER_DESCENDANTS;
        } else {
            throw new IllegalArgumentException("unrecognized focusability string: "+focusability);
        }
        viewGroup.setDescendantFocusability(desc);
    }
    
    /**
     * Apply a custom Typeface to this view group's descendants.
     * @see TextViewLua#setTypeface
     */
    public void setTypeface(String fontName) {
        FontUtils.applyFontRecursively(viewGroup.getContext(), viewGroup, fontName);
    }
}
