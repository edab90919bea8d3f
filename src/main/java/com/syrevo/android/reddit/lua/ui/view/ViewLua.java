/*
 * Wraps one Android View so script code can change it with strings and numbers. It handles
 * visibility, slide collapse and expand, layout size, margins, gravity and weight, padding, and
 * backgrounds. It also attaches click handlers that call either a named Java method or a LuaObject
 * function. Dimension strings go through parseUnits and gravity strings through parseGravity, both
 * shared with subclasses. State that must outlive one call lives in tags on the View, not in the
 * wrapper: the user tag map, the current click and long-click listeners, and the preferred hidden
 * state, so any wrapper of the same View sees the same values.
 */
package com.syrevo.android.reddit.lua.ui.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.syrevo.android.reddit.lua.things.JavaScriptableThingLuaHelper;
import com.syrevo.android.reddit.lua.things.ThingLua;
import com.syrevo.android.reddit.lua.ui.click.DelegateActivityOnClickListener;
import com.syrevo.android.reddit.lua.ui.click.DelegateActivityOnLongClickListener;
import com.syrevo.android.reddit.lua.ui.click.LuaFunctionOnClickListener;
import com.syrevo.android.reddit.lua.ui.click.LuaFunctionOnLongClickListener;
import com.syrevo.android.reddit.lua.ui.drawable.DrawableLuaUtils;
import com.syrevo.android.redditdonation.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.keplerproject.luajava.LuaObject;

import app.util.FragmentMenus;
import app.util.DimensionUtils;


import app.log.AppLog;

public class ViewLua {

    private static final String TAG = "ViewLua";

    /**
     * Package-private and final, so one wrapper always refers to the same View.
     */
    final View view;
    /**
     * Directory against which DrawableLuaUtils resolves drawable file names.
     */
    protected final File baseDirectory;

    public ViewLua(View aView, File aBaseDirectory) {
        view = aView;
        baseDirectory = aBaseDirectory;
    }
    
    /**
     * Requires MarginLayoutParams and throws ClassCastException otherwise. A right margin of minus
     * the current width pulls the space in: a 120 px wide view gets rightMargin -120, then goes
     * GONE. expandHorizontalInstant resets the margin to 0, so any right margin set earlier is not
     * restored.
     */
    private void collapseHorizontalInstant() {
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        margins.rightMargin = -view.getWidth();
        view.setVisibility(View.GONE);
    }
    
    /**
     * Vertical counterpart: bottomMargin becomes minus the current height before the view goes
     * GONE.
     */
    private void collapseVerticalInstant() {
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        margins.bottomMargin = -view.getHeight();
        view.setVisibility(View.GONE);
    }
    
    /**
     * Resets rightMargin to 0 and shows the view, whether it was GONE or INVISIBLE.
     */
    private void expandHorizontalInstant() {
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        margins.rightMargin = 0;
        view.setVisibility(View.VISIBLE);
    }
    
    /**
     * Vertical counterpart: resets bottomMargin to 0 and shows the view.
     */
    private void expandVerticalInstant() {
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        margins.bottomMargin = 0;
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Collapse the view horizontally.
     * @param duration animation duration, or 0 or less for instant collapse
     */
    public void collapseHorizontal(int duration) {
        // A positive duration runs HorizontalSlideAnimation with false as its third argument,
        // where the expand methods pass true; otherwise the collapse happens at once.
        if (duration > 0) {
            final Animation animation = new HorizontalSlideAnimation(view, duration, false);
            view.startAnimation(animation);
        } else {
            collapseHorizontalInstant();
        }
    }

    /**
     * Collapse the view vertically.
     * @param duration animation duration, or 0 or less for instant collapse
     */
    public void collapseVertical(int duration) {
        // Same split as collapseHorizontal, using VerticalSlideAnimation.
        if (duration > 0) {
            final Animation animation = new VerticalSlideAnimation(view, duration, false);
            view.startAnimation(animation);
        } else {
            collapseVerticalInstant();
        }
    }

    public void expandHorizontal(int duration) {
        // Same split as collapseHorizontal, passing true to the animation.
        if (duration > 0) {
            final Animation animation = new HorizontalSlideAnimation(view, duration, true);
            view.startAnimation(animation);
        } else {
            expandHorizontalInstant();
        }
    }

    public void expandVertical(int duration) {
        // Same split, passing true to VerticalSlideAnimation.
        if (duration > 0) {
            final Animation animation = new VerticalSlideAnimation(view, duration, true);
            view.startAnimation(animation);
        } else {
            expandVerticalInstant();
        }
    }

    /**
     * Returns whatever is tagged under TAG_ONLONGCLICKLISTENER, or null if nothing is.
     * setOnLongClick stores its listeners under the same key, so the cast only succeeds when
     * setHasContextMenu(true) was the last call to tag one. setHasContextMenu(false) does not
     * clear the tag.
     */
    public ContextMenuOnLongClickListener getContextMenuOnLongClickListener() {
        return (ContextMenuOnLongClickListener) view.getTag(
                R.id.TAG_ONLONGCLICKLISTENER);
    }
    
    /**
     * Resolves a drawable file name against baseDirectory with the view's context; setBackground
     * uses it.
     */
    protected final Drawable getDrawable(String drawableFilename) {
        return DrawableLuaUtils.getDrawable(drawableFilename, view.getContext(), baseDirectory);
    }
    
    public int getHeight() {
        return view.getHeight();
    }
    
    @SuppressWarnings("unchecked")
    public Object getTag(String key) {
        // Reads from the map that setTag creates lazily; returns null both for a missing key and
        // when setTag has never run on this view.
        Map<String, Object> userTags = (Map<String, Object>) view
                .getTag(R.id.TAG_LUA_USER_TAGS);
        if (userTags != null)
            return userTags.get(key);
        else
            return null;
    }
    
    public String getVisibility() {
        // Maps the three View constants to the same words setVisibility accepts; any other value
        // throws RuntimeException.
        switch(view.getVisibility()) {
            case View.GONE: return "gone";
            case View.VISIBLE: return "visible";
            case View.INVISIBLE: return "invisible";
        }
        throw new RuntimeException("unknown visibility for View "+view+": "+view.getVisibility());
    }
    
    public int getWidth() {
        return view.getWidth();
    }
    
    public boolean isEnabled() {
        return view.isEnabled();
    }

    public boolean isVisible() {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return view.getVisibility() == View.VISIBLE;
    }
    
    public void logLayoutSize() {
        // Logs the requested width and height from the layout params, which may be the
        // MATCH_PARENT or WRAP_CONTENT constants rather than measured sizes.
        if (view.getLayoutParams() != null)
            AppLog.tagged(TAG).info("logLayoutSize: w=" + view.getLayoutParams().width + " h=" + view.getLayoutParams().height);
        else
            AppLog.tagged(TAG).info("logLayoutSize: null LayoutParams");
    }
    
    public void logMeasuredSize() {
        AppLog.tagged(TAG).info("logMeasuredSize: w=" + view.getMeasuredWidth() + " h=" + view.getMeasuredHeight());
    }

    /**
     * Run a Java method right now
     */
    public void onClick(String methodName) {
        // Builds a fresh listener that is never attached to the view and fires it once with this
        // view, so the named method runs now and the view's click handler stays as it was.
        DelegateActivityOnClickListener listener = new DelegateActivityOnClickListener();
        listener.setMethodName(methodName);
        listener.onClick(view);
    }
    
    protected final int parseGravity(String gravityStr) {
        // Tokens are split on "|" and OR-ed together, and unknown tokens are skipped. For example
        // "center_vertical|right" gives Gravity.CENTER_VERTICAL | Gravity.RIGHT, an empty string
        // gives 0, and a null string throws NullPointerException from split.
        int gravity = 0;
        for (String each : gravityStr.split("\\|")) {
            if ("center".equals(each)) {
                gravity |= Gravity.CENTER;
            } else if ("center_horizontal".equals(each)) {
                gravity |= Gravity.CENTER_HORIZONTAL;
            } else if ("center_vertical".equals(each)) {
                gravity |= Gravity.CENTER_VERTICAL;
            } else if ("left".equals(each)) {
                gravity |= Gravity.LEFT;
            } else if ("top".equals(each)) {
                gravity |= Gravity.TOP;
            } else if ("right".equals(each)) {
                gravity |= Gravity.RIGHT;
            } else if ("bottom".equals(each)) {
                gravity |= Gravity.BOTTOM;
            } else if ("fill_horizontal".equals(each)) {
                gravity |= Gravity.FILL_HORIZONTAL;
            } else if ("fill_vertical".equals(each)) {
                gravity |= Gravity.FILL_VERTICAL;
            } else if ("fill".equals(each)) {
                gravity |= Gravity.FILL;
            }
        }
        return gravity;
    }
    
    protected final int parseUnits(String heightStr) {
        // Converts a dimension string to whole pixels with DimensionUtils and this view's
        // Resources; every String size, margin and padding setter goes through here.
        return DimensionUtils.parseDimension(heightStr, view.getResources());
    }

    // All setter methods below here
    
    /* Appearance */

    public void setBackground(int drawableId) {
        // drawableId is an Android resource id; 0 removes the background, which unsetBackground
        // relies on.
        view.setBackgroundResource(drawableId);
    }
    
    /**
     * Try to set the background as a color, or if that fails use setBackgroundDrawable.
     * @param drawableFilenameOrColorStr
     */
    public void setBackground(String drawableFilenameOrColorStr) {
        // Null or empty means remove the background. Otherwise the string is tried as a color
        // first, e.g. "#FF0000". When Color.parseColor throws IllegalArgumentException, as for
        // "card.png", the string is treated as a drawable file under baseDirectory.
        if (TextUtils.isEmpty(drawableFilenameOrColorStr)) {
            unsetBackground();
        } else {
            try {
                view.setBackgroundColor(Color.parseColor(drawableFilenameOrColorStr));
            } catch (IllegalArgumentException e) {
                view.setBackgroundDrawable(getDrawable(drawableFilenameOrColorStr));
            }
        }
    }
    
    /**
     * Set custom clicking data.
     *
     * @param thing data to pass to thing click event
     * @see DelegateActivityOnClickListener
     */
    @Deprecated
    public void setClickData(ThingLua thing) {
        // Stores the object that JavaScriptableThingLuaHelper takes from the ThingLua wrapper
        // under TAG_VIEW_CLICK, where click handlers can read it later.
        view.setTag(R.id.TAG_VIEW_CLICK, JavaScriptableThingLuaHelper.getThing(thing));
    }

    public void setClickable(boolean clickable) {
        view.setClickable(clickable);
    }
    
    /**
     * Attach an onLongClickListener, depending on if contextMenu is true or false.
     * @param contextMenu
     */
    public void setHasContextMenu(boolean contextMenu) {
        // true builds a new listener on each call and keeps it in the TAG_ONLONGCLICKLISTENER tag,
        // so callers can fetch it with getContextMenuOnLongClickListener and give it a fragment.
        // false only detaches the listener and leaves the tag in place.
        if (contextMenu) {
            ContextMenuOnLongClickListener listener = new ContextMenuOnLongClickListener();
            view.setTag(R.id.TAG_ONLONGCLICKLISTENER, listener);
            view.setOnLongClickListener(listener);
        } else {
            view.setOnLongClickListener(null);
        }
    }
    
    public void setEnabled(boolean enabled) {
        view.setEnabled(enabled);
    }
    
    public void setFocusable(boolean focusable) {
        view.setFocusable(focusable);
    }
    
    /* Layout */
    
    public void setLayoutGravity(String gravityStr) {
        // Only LinearLayout and FrameLayout params carry a gravity field; for any other params
        // type, or none, the call does nothing.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) lp).gravity = parseGravity(gravityStr);
        } else if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = parseGravity(gravityStr);
        }
    }
    
    /**
     * Set exact layout height in pixels.
     * @param height
     */
    public void setLayoutHeight(int height) {
        // Edits the existing params object in place; if the view has none yet, new params are
        // created with WRAP_CONTENT width so only the height is fixed.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null)
            lp.height = height;
        else
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
    }
    
    /**
     * Set exact layout height in pixels.
     * @param height
     */
    public void setLayoutHeight(float height) {
        // The cast truncates toward zero, e.g. 48.9 becomes 48.
        setLayoutHeight((int) height);
    }
    
    /**
     * Set exact layout height in pixels, or in dip, sp, pt, in, or mm if a unit is specified.
     * @param heightStr
     */
    public void setLayoutHeight(String heightStr) {
        // Same as the int version, with the height produced by parseUnits.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null)
            lp.height = parseUnits(heightStr);
        else
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, parseUnits(heightStr)));
    }
    
    public void setLayoutMargin(String marginStr) {
        // Needs MarginLayoutParams: plain LayoutParams throw ClassCastException here, and null
        // params make the next line throw NullPointerException. requestLayout is called because
        // changing fields of the params object does not by itself start a new layout pass.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int margin = parseUnits(marginStr);
        lp.setMargins(margin, margin, margin, margin);
        view.requestLayout();
    }
    
    public void setLayoutMarginBottom(String marginStr) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Only the bottom margin changes; the other three keep their values, and the same holds
        // for the other single-side margin setters.
        lp.bottomMargin = parseUnits(marginStr);
        view.requestLayout();
    }
    
    public void setLayoutMarginLeft(String marginStr) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.leftMargin = parseUnits(marginStr);
        view.requestLayout();
    }
    
    public void setLayoutMarginRight(String marginStr) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.rightMargin = parseUnits(marginStr);
        view.requestLayout();
    }
    
    public void setLayoutMarginTop(String marginStr) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin = parseUnits(marginStr);
        view.requestLayout();
    }
    
    public void setLayoutMargins(String left, String top, String right, String bottom) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Each side is parsed separately by parseUnits before all four are set together.
        lp.setMargins(parseUnits(left), parseUnits(top), parseUnits(right), parseUnits(bottom));
        view.requestLayout();
    }
    
    /**
     * Set exact layout size in pixels.
     * 
     * @param width
     * @param height
     */
    public void setLayoutSize(int width, int height) {
        // Width goes first. When the view has no params, setLayoutWidth creates them with
        // WRAP_CONTENT height, and setLayoutHeight then edits that object instead of replacing it,
        // so both values survive.
        setLayoutWidth(width);
        setLayoutHeight(height);
    }
    
    public void setLayoutSize(float width, float height) {
        setLayoutWidth(width);
        setLayoutHeight(height);
    }
    
    public void setLayoutSize(String width, String height) {
        setLayoutWidth(width);
        setLayoutHeight(height);
    }
    
    /**
     * Set layout weight for LinearLayout.
     * @param weight
     */
    public void setLayoutWeight(int weight) {
        ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = weight;
    }
    
    /**
     * Set layout weight for LinearLayout.
     * @param weight
     */
    public void setLayoutWeight(float weight) {
        ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = weight;
    }
    
    /**
     * Set exact layout width in pixels.
     * @param width
     */
    public void setLayoutWidth(int width) {
        // Mirror of setLayoutHeight(int): when no params exist, new ones get WRAP_CONTENT height.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null)
            lp.width = width;
        else
            view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
    /**
     * Set exact layout width in pixels.
     * @param width
     */
    public void setLayoutWidth(float width) {
        setLayoutWidth((int) width);
    }
    
    /**
     * Set exact layout width in pixels, or in dip, sp, pt, in, or mm if a unit is specified.
     * @param widthStr
     */
    public void setLayoutWidth(String widthStr) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null)
            lp.width = parseUnits(widthStr);
        else
            view.setLayoutParams(new ViewGroup.LayoutParams(parseUnits(widthStr), ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
    public void setLongClickable(boolean b) {
        view.setLongClickable(b);
    }
    
    public void setMinHeight(String minHeightStr) {
        view.setMinimumHeight(parseUnits(minHeightStr));
    }
    
    /**
     * Set minimum width in pixels, or in dip, sp, pt, in, or mm if a unit is specified.
     * @param minWidthStr
     */
    public void setMinWidth(String minWidthStr) {
        view.setMinimumWidth(parseUnits(minWidthStr));
    }
    
    public void setOnClick(String javaMethodName) {
        // Re-use the existing DelegateActivityOnClickListener if there is one
        DelegateActivityOnClickListener listener;
        // The click tag holds whichever listener type was attached last. An existing
        // DelegateActivityOnClickListener is reused and only its method name changes, while a Lua
        // listener or an empty tag leads to a new one that replaces it.
        View.OnClickListener tag = (View.OnClickListener) view.getTag(R.id.TAG_ONCLICKLISTENER);
        if (!(tag instanceof DelegateActivityOnClickListener)) {
            listener = new DelegateActivityOnClickListener();
            view.setTag(R.id.TAG_ONCLICKLISTENER, listener);
        } else {
            listener = (DelegateActivityOnClickListener) tag;
        }
        listener.setMethodName(javaMethodName);
        view.setOnClickListener(listener);
    }
    
    public void setOnClick(LuaObject clickFunction) {
        LuaFunctionOnClickListener listener;
        View.OnClickListener tag = (View.OnClickListener) view.getTag(R.id.TAG_ONCLICKLISTENER);
        if (!(tag instanceof LuaFunctionOnClickListener)) {
            listener = new LuaFunctionOnClickListener();
            view.setTag(R.id.TAG_ONCLICKLISTENER, listener);
        } else {
            listener = (LuaFunctionOnClickListener) tag;
        }
        // The listener gets this wrapper as well as the function; an existing
        // LuaFunctionOnClickListener is reused and any other type is replaced.
        listener.setViewLua(this);
        listener.setLuaFunction(clickFunction);
        view.setOnClickListener(listener);
    }
    
    public void setOnLongClick(String javaMethodName) {
        // Re-use the existing DelegateActivityOnLongClickListener if there is one
        DelegateActivityOnLongClickListener listener;
        // Shares TAG_ONLONGCLICKLISTENER with setHasContextMenu and the Lua variant, so a context
        // menu listener stored there is replaced by a new delegate listener.
        View.OnLongClickListener tag = (View.OnLongClickListener) view.getTag(R.id.TAG_ONLONGCLICKLISTENER);
        if (!(tag instanceof DelegateActivityOnLongClickListener)) {
            listener = new DelegateActivityOnLongClickListener();
            view.setTag(R.id.TAG_ONLONGCLICKLISTENER, listener);
        } else {
            listener = (DelegateActivityOnLongClickListener) tag;
        }
        listener.setMethodName(javaMethodName);
        view.setOnLongClickListener(listener);
    }
    
    public void setOnLongClick(LuaObject longClickFunction) {
        LuaFunctionOnLongClickListener listener;
        View.OnLongClickListener tag = (View.OnLongClickListener) view.getTag(R.id.TAG_ONLONGCLICKLISTENER);
        // Same reuse rule as setOnClick(LuaObject), applied to the long-click tag.
        if (!(tag instanceof LuaFunctionOnLongClickListener)) {
            listener = new LuaFunctionOnLongClickListener();
            view.setTag(R.id.TAG_ONLONGCLICKLISTENER, listener);
        } else {
            listener = (LuaFunctionOnLongClickListener) tag;
        }
        listener.setViewLua(this);
        listener.setLuaFunction(longClickFunction);
        view.setOnLongClickListener(listener);
    }
    
    /**
     * Set uniform padding, or in dip, sp, pt, in, or mm if a unit is specified.
     * @param paddingStr
     */
    public void setPadding(String paddingStr) {
        // The same pixel value goes to all four sides.
        int padding = parseUnits(paddingStr);
        view.setPadding(padding, padding, padding, padding);
    }
    
    /**
     * Set individual padding in dip, sp, pt, in, or mm, or with no unit specifier for pixels.
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setPadding(String left, String top, String right, String bottom) {
        view.setPadding(parseUnits(left), parseUnits(top), parseUnits(right), parseUnits(bottom));
    }
    
    public void setPaddingBottom(String paddingStr) {
        // The other three sides are read back from the view, so only the bottom padding changes.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), parseUnits(paddingStr));
    }
    
    /**
     * Set left padding, or in dip, sp, pt, in, or mm if a unit is specified.
     * @param paddingStr
     */
    public void setPaddingLeft(String paddingStr) {
        // Same pattern as setPaddingBottom, replacing only the left side; the right and top
        // setters below follow it too.
        view.setPadding(parseUnits(paddingStr), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }
    
    /**
     * Set right padding, or in dip, sp, pt, in, or mm if a unit is specified.
     * @param paddingStr
     */
    public void setPaddingRight(String paddingStr) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), parseUnits(paddingStr), view.getPaddingBottom());
    }
    
    public void setPaddingTop(String paddingStr) {
        view.setPadding(view.getPaddingLeft(), parseUnits(paddingStr), view.getPaddingRight(), view.getPaddingBottom());
    }
    
    /**
     * Set custom tag. This allows for extended uses of the Views.
     *
     * @see #getTag
     */
    @SuppressWarnings("unchecked")
    public void setTag(String key, Object tag) {
        // The map is created on first use and stored on the view, so tags outlive this wrapper and
        // any other wrapper of the same view sees them; a repeated key overwrites its earlier
        // value.
        Map<String, Object> userTags = (Map<String, Object>) view
                .getTag(R.id.TAG_LUA_USER_TAGS);
        if (userTags == null) {
            userTags = new HashMap<String, Object>();
            view.setTag(R.id.TAG_LUA_USER_TAGS, userTags);
        }
        userTags.put(key, tag);
    }

    /**
     * Set visibility to View.VISIBLE, View.GONE, or View.INVISIBLE.
     * GONE and INVISIBLE are remembered as the preferred hidden state.
     * @param visibilityStr
     */
    public void setVisibility(String visibilityStr) {
        int visibility;
        // An unrecognized or null string returns without touching the view.
        if ("visible".equals(visibilityStr)) {
            visibility = View.VISIBLE;
        } else if ("gone".equals(visibilityStr)) {
            visibility = View.GONE;
        } else if ("invisible".equals(visibilityStr)) {
            visibility = View.INVISIBLE;
        } else {
            return;
        }
        view.setVisibility(visibility);
        // Only hidden states are recorded, so showing the view keeps the earlier hidden choice:
        // setVisibility("invisible"), then setVisible(true), then setVisible(false) ends with
        // INVISIBLE.
        if (visibility != View.VISIBLE)
            view.setTag(R.id.TAG_PREFERRED_INVISIBLE_OR_GONE, Integer.valueOf(visibility));
    }

    /**
     * Sets visibility using preferred invisibility state (either GONE or INVISIBLE).
     * @param visible
     */
    public void setVisible(boolean visible) {
        int visibility;
        if (visible)
            visibility = View.VISIBLE;
        else {
            Integer visibilityInt = (Integer) view.getTag(R.id.TAG_PREFERRED_INVISIBLE_OR_GONE);
            // GONE is the default when setVisibility never recorded a hidden state.
            if (visibilityInt != null && visibilityInt == View.INVISIBLE)
                visibility = View.INVISIBLE;
            else
                visibility = View.GONE;
        }
        view.setVisibility(visibility);
    }
    
    public void toggleExpandHorizontal(int duration) {
        // A positive duration uses the animation's two-argument constructor, which gets no
        // direction. Otherwise the current visibility decides: VISIBLE collapses, while GONE or
        // INVISIBLE expands.
        if (duration > 0) {
            final Animation animation = new HorizontalSlideAnimation(view, duration);
            view.startAnimation(animation);
        } else {
            if (view.getVisibility() == View.VISIBLE)
                collapseHorizontalInstant();
            else
                expandHorizontalInstant();
        }
    }
    
    public void toggleExpandVertical(int duration) {
        if (duration > 0) {
            // Vertical counterpart of toggleExpandHorizontal.
            final Animation animation = new VerticalSlideAnimation(view, duration);
            view.startAnimation(animation);
        } else {
            if (view.getVisibility() == View.VISIBLE)
                collapseVerticalInstant();
            else
                expandVerticalInstant();
        }
    }
    
    public void unsetBackground() {
        view.setBackgroundResource(0);
    }

    /**
     * Long-click listener that shows a context menu for the pressed view through FragmentMenus.
     * setHasContextMenu creates it, and its fragment is supplied afterwards with setFragment, via
     * getContextMenuOnLongClickListener; until then the fragment is null.
     */
    public static class ContextMenuOnLongClickListener implements View.OnLongClickListener {
        private Fragment fragment;
        @Override
        public boolean onLongClick(View v) {
            FragmentMenus.showContextMenuFor(fragment, v);
            // Returning true marks the long click as handled, so no regular click follows it.
            return true;
        }
        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }
    }

}
