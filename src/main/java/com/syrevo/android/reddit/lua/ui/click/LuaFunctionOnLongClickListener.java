/*
 * Forwards a long click to a Lua function with the ViewLua wrapper as its only argument. The
 * result of the call reports whether the event was consumed.
 */
package com.syrevo.android.reddit.lua.ui.click;

import android.view.View;

import com.syrevo.android.reddit.lua.ui.view.ViewLua;

import app.log.AppLog;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;

public class LuaFunctionOnLongClickListener implements View.OnLongClickListener {
    private static final String TAG = "LuaFunctionOnLongClickListener";
    
    private LuaObject luaFunction;
    private ViewLua viewLua;
    
    public boolean onLongClick(View v) {
        if (luaFunction != null) {
            try {
                luaFunction.call(new Object[] { viewLua }, 0);
                // The long click counts as consumed only when the call finishes without a
                // LuaException. It returns false when the call fails or no function was set.
                return true;
            } catch (LuaException e) {
                AppLog.tagged(TAG).logException(e);
            }
        }
        return false;
    }
    
    public void setLuaFunction(LuaObject luaFunction) {
        this.luaFunction = luaFunction;
    }
    
    public void setViewLua(ViewLua viewLua) {
        this.viewLua = viewLua;
    }
}
