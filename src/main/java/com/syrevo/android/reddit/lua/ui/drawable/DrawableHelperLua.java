/*
 * Gives drawable scripts a factory that creates a new StateListDrawableBuilderLua on each call,
 * passing on the context and directory used to resolve file and color names.
 */
package com.syrevo.android.reddit.lua.ui.drawable;

import android.content.Context;

import java.io.File;

public class DrawableHelperLua {
    private final Context context;
    private final File baseDirectory;

    public DrawableHelperLua(Context context, File baseDirectory) {
        this.context = context;
        this.baseDirectory = baseDirectory;
    }
    
    public StateListDrawableBuilderLua StateListDrawable() {
        return new StateListDrawableBuilderLua(context, baseDirectory);
    }
}
