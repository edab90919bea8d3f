/*
 * Maps integer view IDs to built Android views and lazily wraps each in a ViewLua subtype chosen
 * by the view's class, caching the wrapper per ID. Names become IDs through a cache shared across
 * instances that prefers an app resource ID of type id and falls back to the name's hash code.
 * Before binding, every registered view is tagged with the current Thing, and the views named body
 * and selftext get the fragment for their long-click context menu.
 */
package com.syrevo.android.reddit.lua.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syrevo.android.reddit.lua.things.JavaScriptableThingLuaHelper;
import com.syrevo.android.reddit.lua.things.ThingLua;
import com.syrevo.android.reddit.lua.ui.view.FrameLayoutLua;
import com.syrevo.android.reddit.lua.ui.view.ImageViewLua;
import com.syrevo.android.reddit.lua.ui.view.LinearLayoutLua;
import com.syrevo.android.reddit.lua.ui.view.ProgressBarLua;
import com.syrevo.android.reddit.lua.ui.view.TextViewLua;
import com.syrevo.android.reddit.lua.ui.view.ViewGroupLua;
import com.syrevo.android.reddit.lua.ui.view.ViewLua;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.redditdonation.R;

import java.io.File;
import java.util.HashMap;

/**
 * Stores {@link View}s by ID.
 * View ID lookup based on name and cached.
 */
public class ViewHolderLua {

    /**
     * Static, so a name resolved by any holder is reused by all of them; nothing here ever removes
     * entries.
     */
    private static final HashMap<String, Integer> namedIdMap = new HashMap<>();

    private final Context context;
    private final File baseDirectory;
    private final SparseArray<View> viewMap;
    /**
     * Filled lazily by getView, holding one wrapper per ID.
     */
    private final SparseArray<ViewLua> viewLuaMap;

    public ViewHolderLua(Context context, File baseDirectory) {
        this.context = context;
        this.baseDirectory = baseDirectory;
        this.viewMap = new SparseArray<>();
        this.viewLuaMap = new SparseArray<>();
    }

    public ScriptableViewHolderLua getScriptable() {
        return new ScriptableViewHolderLua(this);
    }

    /**
     * @return {@code null} if no registered view matches {@code id}
     */
    public ViewLua getView(int id) {
        ViewLua viewLua = viewLuaMap.get(id);
        if (viewLua != null)
            return viewLua;

        View view = viewMap.get(id);
        if (view == null)
            return null;

        // Order matters: LinearLayout and FrameLayout are tested before the general ViewGroup, so
        // a ScrollView, being a FrameLayout, gets a FrameLayoutLua; TextView precedes ImageView,
        // so a Button gets a TextViewLua and an ImageButton an ImageViewLua.
        if (view instanceof LinearLayout) {
            viewLua = new LinearLayoutLua((LinearLayout) view, baseDirectory);
        } else if (view instanceof FrameLayout) {
            viewLua = new FrameLayoutLua((FrameLayout) view, baseDirectory);
        } else if (view instanceof ViewGroup) {
            viewLua = new ViewGroupLua((ViewGroup) view, baseDirectory);
        } else if (view instanceof TextView) {
            viewLua = new TextViewLua((TextView) view, baseDirectory);
        } else if (view instanceof ImageView) {
            viewLua = new ImageViewLua((ImageView) view, baseDirectory);
        } else if (view instanceof ProgressBar) {
            viewLua = new ProgressBarLua((ProgressBar) view, baseDirectory);
        } else {
            viewLua = new ViewLua(view, baseDirectory);
        }

        viewLuaMap.put(id, viewLua);
        return viewLua;
    }

    public ViewLua getView(String id) {
        return getView(lookupViewId(id));
    }

    /**
     * Looks up the view ID using the name. If no view ID can be found with that name, try to
     * create a view ID based on the name's hash code.
     */
    int lookupViewId(String name) {
        // Resolution runs cache, then resources, then hashCode; a name with no matching id
        // resource gets name.hashCode(), cached so later calls skip getIdentifier. Null maps to 0,
        // which the builder treats as no ID.
        if (name == null) return 0;

        Integer id = namedIdMap.get(name);
        if (id != null)
            return id;

        id = context.getResources().getIdentifier(
                name, "id", context.getPackageName()
        );
        if (id == 0)
            id = name.hashCode();

        namedIdMap.put(name, id);
        return id;
    }

    /**
     * Does nothing for a null lua; otherwise every registered view's TAG_VIEW_CLICK tag is
     * overwritten with the Thing taken from it.
     */
    public void onPreBindView(ThingLua lua, Fragment fragment) {

        if (lua == null)
            return;

        Thing thing = JavaScriptableThingLuaHelper.getThing(lua);
        for (int i = 0, size = viewMap.size(); i < size; i++) {
            viewMap.valueAt(i)
                    .setTag(R.id.TAG_VIEW_CLICK, thing);
        }

        // Either named view may be absent, in which case getView returns null and it is skipped.
        ViewLua bodyView = getView("body");
        if (bodyView != null) {
            bodyView.getContextMenuOnLongClickListener().setFragment(fragment);
        }

        ViewLua selftextView = getView("selftext");
        if (selftextView != null) {
            selftextView.getContextMenuOnLongClickListener().setFragment(fragment);
        }
    }

    /**
     * Only records the view; its wrapper is built on the first getView for this ID.
     */
    public void put(int viewId, View view) {
        viewMap.put(viewId, view);
    }
}
