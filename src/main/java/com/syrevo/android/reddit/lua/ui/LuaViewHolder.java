/*
 * Holds a view built during construction by the script's newView, and records the type of the
 * script that built it.
 */
package com.syrevo.android.reddit.lua.ui;

import androidx.recyclerview.widget.RecyclerView;

public class LuaViewHolder extends RecyclerView.ViewHolder {

    private final String mScriptType;

    public LuaViewHolder(LuaRecyclerViewUiScript uiScript) {
        super(uiScript.newView());
        mScriptType = uiScript.getUiLuaScriptType();
    }

    public String getScriptType() {
        return mScriptType;
    }
}
