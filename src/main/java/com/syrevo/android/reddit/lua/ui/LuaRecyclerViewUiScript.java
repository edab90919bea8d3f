/*
 * Runs a theme's Lua UI script to build and bind list item views. createUiScript takes the file
 * and function names from the theme manifest. newView and bindView then call those Lua functions
 * through one Lua state, which is built on first use and shared until onDestroy closes it. newView
 * tags each view with a ViewHolderLua and a RecyclerViewHelperLua, and bindView requires both
 * tags, so a view must come from newView before it is bound. Lua errors surface as
 * RuntimeException.
 */
package com.syrevo.android.reddit.lua.ui;

import theme.ThemeUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.zalmevex.ThingAdapter;
import app.zalmevex.ListFragment;

import com.syrevo.android.reddit.lua.things.ThingLua;
import com.syrevo.android.reddit.lua.ui.text.FontHelperLua;
import com.syrevo.android.reddit.lua.ui.text.SpanHelperLua;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.redditdonation.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

import app.util.DimensionUtils;
import app.util.StreamUtils;

public class LuaRecyclerViewUiScript {
    
    /**
     * Null until the first getLuaState call, and again after onDestroy, so the next call builds a
     * fresh state and reloads the script.
     */
    private LuaState luaState;

    private final String mUiLuaScriptType;
    private final String mUiLuaScriptFilename;
    private final String mNewViewFunction;
    private final String mBindViewFunction;
    private final String mOnSwipedFunction;
    
    private final ListFragment mFragment;
    private final Activity mActivity;
    private final File mScriptDirectory;
    private final ThingAdapter mAdapter;

    /**
     * Returns null when the manifest gives no script file name for this type, so callers must
     * handle that. No file is read here because the Lua state is built lazily.
     */
    public static LuaRecyclerViewUiScript createUiScript(
            final @NonNull String scriptType,
            final @NonNull ThemeManifest themeManifest,
            final @NonNull ListFragment fragment,
            final @NonNull File scriptDirectory,
            final @NonNull ThingAdapter adapter
    ) {
        // The script file name comes from getUnbindViewName, and the swipe function name below
        // comes from getScriptSourceName.
        String scriptFilename = themeManifest.getUnbindViewName(scriptType);
        if (TextUtils.isEmpty(scriptFilename)) {
            return null;
        }
        return new LuaRecyclerViewUiScript(
                scriptType,
                scriptFilename,
                themeManifest.getNewViewName(scriptType),
                themeManifest.getBindViewName(scriptType),
                themeManifest.getScriptSourceName(scriptType),
                fragment,
                scriptDirectory,
                adapter
        );
    }

    private LuaRecyclerViewUiScript(
            final @NonNull String scriptType,
            final @NonNull String scriptFileName,
            final @NonNull String newViewFunc,
            final @NonNull String onDataBindViewFunc,
            final @NonNull String onSwipedFunc,
            final @NonNull ListFragment fragment,
            final @NonNull File scriptDirectory,
            final @NonNull ThingAdapter adapter
    ) {
        mUiLuaScriptType = scriptType;
        mUiLuaScriptFilename = scriptFileName;
        mNewViewFunction = newViewFunc;
        mBindViewFunction = onDataBindViewFunc;
        mOnSwipedFunction = onSwipedFunc;
        
        mFragment = fragment;
        // The activity is read once here, so the fragment must already be attached. It later
        // supplies assets, theme values and the toast helper.
        mActivity = fragment.getActivity();
        mScriptDirectory = scriptDirectory;
        mAdapter = adapter;
    }

    public void bindView(
            View convertView,
            Thing thing,
            int position,
            Bundle savedState) {
        // Replaced with the empty bundle so that thing.toLua always receives a non-null state.
        if (savedState == null) {
            savedState = Bundle.EMPTY;
        }
        // newView sets both tags, and a view built anywhere else fails here with the thing and
        // position in the message.
        ViewHolderLua holder = (ViewHolderLua) convertView.getTag(R.id.TAG_HOLDER_LUA);
        if (holder == null) {
            throw new IllegalStateException("View " + convertView + " has null Holder Tag, thing=" + thing
                    + " position=" + position);
        }
        RecyclerViewHelperLua recyclerViewHelper = (RecyclerViewHelperLua) convertView.getTag(R.id.TAG_LIST_HELPER);
        if (recyclerViewHelper == null) {
            throw new IllegalStateException("View " + convertView + " has null ListHelper Tag, thing=" + thing
                    + " position=" + position);
        }
        try {
            LuaState luaState = getLuaState();
            LuaObject bindViewLuaFunc = luaState.getLuaObject(mBindViewFunction);
            ThingLua thingLua = (thing != null ? thing.toLua(savedState) : null);
            // Both are updated before the Lua call, so the script sees the current thing and
            // fragment, and helper.getPosition() returns this position.
            holder.onPreBindView(thingLua, mFragment);
            recyclerViewHelper.onPreBindView(position, mFragment.getRecyclerView());
            // Calls the bind function with the holder's scriptable wrapper, the thing and the
            // helper, and asks for zero results.
            bindViewLuaFunc.call(new Object[] {
                    holder.getScriptable(),
                    thingLua,
                    recyclerViewHelper,
            }, 0);
        } catch (LuaException e) {
            // LuaException is checked and bindView declares none, so it is rethrown wrapped.
            throw new RuntimeException(e);
        }
    }

    private String getLuaScript(InputStream in) {
        return StreamUtils.readAll(in);
    }

    private String getLuaScriptFromAsset(String scriptFilename) {
        try {
            return getLuaScript(
                    mActivity.getAssets().open(scriptFilename)
            );
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Builds the state once. It opens the base, string and package libraries, installs the
     * globals, points module lookup at the script directory and removes luajava. Only then does it
     * run the script file, so the script's top-level code sees redditisfun and can require sibling
     * modules.
     */
    private LuaState getLuaState() throws LuaException {
        if (luaState == null) {
            luaState = LuaStateFactory.newLuaState();
            luaState.openBase();
            luaState.openString();
            // The package library must be open before initModulePath assigns package.path and
            // package.cpath.
            luaState.openPackage();
            initGlobals(luaState);
            initModulePath(luaState);
            secureLuajava(luaState);
            loadScriptFile(luaState, getUiLuaScriptFile());
        }
        return luaState;
    }

    private String getUiLuaScript() {
        try {
            return getLuaScript(new FileInputStream(getUiLuaScriptFile()));
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private File getUiLuaScriptFile() {
        return new File(mScriptDirectory, getUiLuaScriptFilename());
    }

    private String getUiLuaScriptFilename() {
        return mUiLuaScriptFilename;
    }

    private void initGlobals(LuaState lua) throws LuaException {
        LuaGlobals globals = new LuaGlobals();
        
        int TEXT_SIZE_LARGE = queryTextSize(android.R.attr.textAppearanceLarge, mActivity);
        int TEXT_SIZE_MEDIUM = queryTextSize(android.R.attr.textAppearanceMedium, mActivity);
        int TEXT_SIZE_SMALL = queryTextSize(android.R.attr.textAppearanceSmall, mActivity);
        globals.TEXT_SIZE_LARGE = TEXT_SIZE_LARGE;
        globals.TEXT_SIZE_MEDIUM = TEXT_SIZE_MEDIUM;
        globals.TEXT_SIZE_SMALL = TEXT_SIZE_SMALL;

        int TEXT_COLOR_PRIMARY = queryColor(android.R.attr.textColorPrimary, mActivity);
        int TEXT_COLOR_SECONDARY = queryColor(android.R.attr.textColorSecondary, mActivity);
        globals.TEXT_COLOR_PRIMARY = TEXT_COLOR_PRIMARY;
        globals.TEXT_COLOR_SECONDARY = TEXT_COLOR_SECONDARY;

        int SELECTABLE_ITEM_BACKGROUND = ThemeUtils.getSelectableItemBackground(mActivity.getTheme());
        globals.SELECTABLE_ITEM_BACKGROUND = SELECTABLE_ITEM_BACKGROUND;

        globals.Fonts = new FontHelperLua(mScriptDirectory);
        globals.Spans = new SpanHelperLua();
        globals.Toasts = new ToastHelperLua(mActivity);
        globals.SaveImage = new SaveImageHelperLua(mFragment.getFragmentManager());
        
        setGlobal(lua, "redditisfun", globals);
    }
    
    /**
     * Lua replaces ? with the module name, so with script directory /d, require 'util' searches
     * /d/util.lua and then /d/util.so.
     */
    private void initModulePath(LuaState lua) {
        lua.LdoString("package.cpath = '" + mScriptDirectory.getPath() + "/?.so'");
        lua.LdoString("package.path = '" + mScriptDirectory.getPath() + "/?.lua'");
    }
    
    private void loadScript(LuaState lua, String script) throws LuaException {
        int result = lua.LloadString(script);
        if (result == 0) {
            result = lua.pcall(0, 0, 0);
        }
        if (result != 0) {
            throw new LuaException("Lua error: " + lua.toString(-1));
        }
    }

    /**
     * LloadFile only compiles the file. pcall(0, 0, 0) then runs the chunk with no arguments and
     * no results. A non-zero code from either step leaves the error message on top of the stack,
     * which is read at index -1.
     */
    private void loadScriptFile(LuaState lua, File script) throws LuaException {
        int result = lua.LloadFile(script.getAbsolutePath());
        if (result == 0) {
            result = lua.pcall(0, 0, 0);
        }
        if (result != 0) {
            throw new LuaException("Lua error: " + lua.toString(-1));
        }
    }

    /**
     * Follows references and reads the resource id, so the attribute must point to a color or
     * color-state-list resource. ContextCompat.getColor returns that resource's default color.
     */
    private int queryColor(int attrColor, Context context) {
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attrColor, outValue, true);
        int colorId = outValue.resourceId;
        return ContextCompat.getColor(context, colorId);
    }
    
    private int queryTextSize(int attrSize, Context context) {
        return DimensionUtils.getThemeTextSize(attrSize, context);
    }
    
    /**
     * Runs after the globals are set and before the script file loads, so top-level script code
     * finds luajava as nil.
     */
    private void secureLuajava(LuaState lua) {
        lua.LdoString("luajava = nil");
    }
    
    private void setGlobal(LuaState lua, String name, Object obj) throws LuaException {
        lua.pushObjectValue(obj);
        lua.setGlobal(name);
    }

    public String getUiLuaScriptType() {
        return mUiLuaScriptType;
    }

    /**
     * Each call builds a new holder and builder, and the Lua new-view function lays out the item
     * through the builder's scriptable wrapper. Each resulting view gets its own
     * RecyclerViewHelperLua, which bindView repositions on every bind.
     */
    public View newView() {
        ViewHolderLua holder = new ViewHolderLua(mActivity, mScriptDirectory);
        ViewBuilderLua viewBuilder = new ViewBuilderLua(mActivity, holder, mScriptDirectory);
        try {
            LuaState luaState = getLuaState();
            LuaObject newViewFunction = luaState.getLuaObject(mNewViewFunction);
            newViewFunction.call(new Object[]{ viewBuilder.getScriptable() }, 0);
            View view = viewBuilder.getBuiltView();
            view.setTag(R.id.TAG_HOLDER_LUA, holder);
            view.setTag(R.id.TAG_LIST_HELPER, new RecyclerViewHelperLua(mAdapter));
            return view;
        } catch (LuaException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Setting the field to null makes the next call rebuild the state rather than reuse a closed
     * one.
     */
    public void onDestroy() {
        if (luaState != null) {
            luaState.close();
            luaState = null;
        }
    }

    /**
     * Passes the holder object itself, the thing and the adapter position to the swipe function.
     * The call may create the state if none exists yet.
     */
    public void onSwipedRecyclerViewItem(
            ViewHolderLua holder,
            ThingLua thingLua,
            int position
    ) {
        try {
            LuaState luaState = getLuaState();
            LuaObject onSwipedListener = luaState.getLuaObject(mOnSwipedFunction);
            onSwipedListener.call(new Object[] {
                            holder,
                            thingLua,
                            position
                    },
                    0
            );
        } catch (LuaException e) {
            throw new RuntimeException(e);
        }
    }
}
