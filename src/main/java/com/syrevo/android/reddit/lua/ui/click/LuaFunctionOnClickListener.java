/*
 * Forwards a click to a Lua function, passing the view's ViewLua wrapper instead of the raw View.
 */
package com.syrevo.android.reddit.lua.ui.click;

import android.view.View;

import com.syrevo.android.reddit.lua.ui.view.ViewLua;

import app.log.AppLog;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;

public class LuaFunctionOnClickListener implements View.OnClickListener {
    private static final String TAG = "LuaFunctionOnClickListener";
    
    private LuaObject luaFunction;
    private ViewLua viewLua;
    
    public void onClick(View v) {
        // With no function set, the click does nothing.
        if (luaFunction != null) {
            try {
                // The function gets a single argument and zero results are requested. A Lua error
                // is logged and swallowed, so a failing script never crashes the click.
                luaFunction.call(new Object[] { viewLua }, 0);
            } catch (LuaException e) {
                AppLog.tagged(TAG).logException(e);
            }
        }
    }

    public void setLuaFunction(LuaObject luaFunction) {
        this.luaFunction = luaFunction;
    }
    
    public void setViewLua(ViewLua viewLua) {
        this.viewLua = viewLua;
    }
}
