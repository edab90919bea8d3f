/*
 * Runs one Lua script to build a drawable. It lazily creates a Lua state with only the base and
 * string libraries, sets the luajava global to nil, and runs the script file so its functions
 * exist. createDrawable then calls the named function with a DrawableHelperLua and unwraps the
 * returned builder. onDestroy closes the state, and a later createDrawable would build a new state
 * and rerun the script.
 */
package com.syrevo.android.reddit.lua.ui.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

public class DrawableScript {
    private final String mDrawableLuaScriptFilename;
    private final String mCreateDrawableFunction;
    private final File mScriptDirectory;
    
    private final Context mContext;
    
    /**
     * Null until the first createDrawable and again after onDestroy. While set, the script's
     * top-level code has already run once in it.
     */
    private LuaState luaState;
    
    public DrawableScript(String drawableLuaScriptFilename, String createDrawableFunction, 
            Context context, File scriptDirectory) {
        mDrawableLuaScriptFilename = drawableLuaScriptFilename;
        mCreateDrawableFunction = createDrawableFunction;
        mContext = context;
        mScriptDirectory = scriptDirectory;
    }

    private File getDrawableLuaScriptFile() {
        return new File(mScriptDirectory, getDrawableLuaScriptFilename());
    }
    
    private String getDrawableLuaScriptFilename() {
        return mDrawableLuaScriptFilename;
    }
    
    /**
     * If luaState is null, init a new LuaState. Open the base and string
     * libraries, remove luajava and load the script file.
     */
    private final LuaState getLuaState() throws LuaException {
        if (luaState == null) {
            luaState = LuaStateFactory.newLuaState();    
            luaState.openBase();
            luaState.openString();
            
            initGlobals(luaState);
            
            // This runs before the script file is loaded, so the script's own top-level code
            // already sees luajava as nil.
            secureLuajava(luaState);
            loadScriptFile(luaState, getDrawableLuaScriptFile());
        }
        return luaState;
    }
    
    private void initGlobals(LuaState lua) {
        
    }
    
    private void loadScriptFile(LuaState luaState, File scriptFile) throws LuaException {
        // LloadFile only compiles the chunk, and pcall runs it with no arguments or results.
        // Either nonzero code leaves the error message on top of the stack, read here at index -1.
        int ret = luaState.LloadFile(scriptFile.getAbsolutePath());
        if (ret == 0) 
            ret = luaState.pcall(0, 0, 0);
        if (ret != 0)
            throw new LuaException("Lua error: " + luaState.toString(-1));
    }
    
    private void secureLuajava(LuaState luaState) {
        luaState.LdoString("luajava = nil");
    }
    
    /**
     * Call the script's create-drawable function with a DrawableHelperLua. The function
     * must return a StateListDrawableBuilderLua, whose drawable is returned.
     */
    public Drawable createDrawable() {
        try {
            LuaState luaState = getLuaState();
            
            LuaObject createDrawableFuncObject = luaState.getLuaObject(mCreateDrawableFunction);
            Object[] returnedValues = createDrawableFuncObject.call(new Object[] { 
                new DrawableHelperLua(mContext, mScriptDirectory) }, 1);
            
            // A function that returns anything other than a builder fails here with
            // ClassCastException, which the LuaException handler does not catch.
            StateListDrawableBuilderLua builder = (StateListDrawableBuilderLua) returnedValues[0];
            
            return builder.getDrawable();
        } catch (LuaException e) {
            // Lua failures are rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Release any resource allocated for executing the script.
     */
    public void onDestroy() {
        if (luaState != null) {
            luaState.close();
            luaState = null;
        }
    }
}
