/*
 * Gives bind scripts view lookup on a ViewHolderLua by int or String id. Both calls forward
 * unchanged and return the delegate's ViewLua.
 */
package com.syrevo.android.reddit.lua.ui;

import com.syrevo.android.reddit.lua.ui.view.ViewLua;

// Scriptable delegate class exposed to Lua
public class ScriptableViewHolderLua {

    private final ViewHolderLua delegate;

    public ScriptableViewHolderLua(ViewHolderLua delegate) {
        this.delegate = delegate;
    }
    
    public ViewLua getView(int id) {
        return delegate.getView(id);
    }

    public ViewLua getView(String id) {
        return delegate.getView(id);
    }
}
