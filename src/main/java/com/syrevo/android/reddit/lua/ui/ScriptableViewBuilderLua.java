/*
 * Exposes the view-building calls of a ViewBuilderLua to the Lua new-view function, which receives
 * this wrapper from LuaRecyclerViewUiScript.newView. Every method forwards its arguments unchanged
 * and returns the delegate's result, so scripts reach only the methods declared here. The methods
 * fall into add, begin and end families, and the built view itself is taken from the delegate
 * rather than from this wrapper.
 */
package com.syrevo.android.reddit.lua.ui;

import com.syrevo.android.reddit.lua.ui.view.ButtonLua;
import com.syrevo.android.reddit.lua.ui.view.FrameLayoutLua;
import com.syrevo.android.reddit.lua.ui.view.HorizontalScrollViewLua;
import com.syrevo.android.reddit.lua.ui.view.ImageButtonLua;
import com.syrevo.android.reddit.lua.ui.view.ImageViewLua;
import com.syrevo.android.reddit.lua.ui.view.LinearLayoutLua;
import com.syrevo.android.reddit.lua.ui.view.ProgressBarLua;
import com.syrevo.android.reddit.lua.ui.view.ScrollViewLua;
import com.syrevo.android.reddit.lua.ui.view.TextViewLua;
import com.syrevo.android.reddit.lua.ui.view.ViewLua;

// Scriptable delegate class exposed to Lua
public class ScriptableViewBuilderLua {

    /**
     * newView creates and owns this builder, and after the script returns it reads the result
     * through getBuiltView.
     */
    private final ViewBuilderLua delegate;
    
    public ScriptableViewBuilderLua(ViewBuilderLua delegate) {
        this.delegate = delegate;
    }
    
    /**
     * Each add and begin family offers a no-argument form plus overloads that take an int style or
     * a String id. The image button families are the exception and have no style overload.
     */
    public ButtonLua addButton() {
        return delegate.addButton();
    }

    public ButtonLua addButton(int style) {
        return delegate.addButton(style);
    }

    public ButtonLua addButton(String id) {
        return delegate.addButton(id);
    }

    /**
     * The Small family has the same three forms and returns the same ButtonLua type as addButton.
     */
    public ButtonLua addButtonSmall() {
        return delegate.addButtonSmall();
    }

    public ButtonLua addButtonSmall(int style) {
        return delegate.addButtonSmall(style);
    }

    public ButtonLua addButtonSmall(String id) {
        return delegate.addButtonSmall(id);
    }

    /**
     * Returns ImageViewLua, the same wrapper type that addImageView returns.
     */
    public ImageViewLua addFitWidthImageView() {
        return delegate.addFitWidthImageView();
    }

    public ImageViewLua  addFitWidthImageView(int style) {
        return delegate.addFitWidthImageView(style);
    }

    public ImageViewLua  addFitWidthImageView(String id) {
        return delegate.addFitWidthImageView(id);
    }

    /**
     * Image buttons have only the no-argument and String id forms, both in this family and in the
     * Small family below.
     */
    public ImageButtonLua addImageButton() {
        return delegate.addImageButton();
    }

    public ImageButtonLua addImageButton(String id) {
        return delegate.addImageButton(id);
    }

    public ImageButtonLua addImageButtonSmall() {
        return delegate.addImageButtonSmall();
    }

    public ImageButtonLua addImageButtonSmall(String id) {
        return delegate.addImageButtonSmall(id);
    }

    public ImageViewLua addImageView() {
        return delegate.addImageView();
    }

    public ImageViewLua addImageView(int style) {
        return delegate.addImageView(style);
    }

    public ImageViewLua addImageView(String id) {
        return delegate.addImageView(id);
    }

    /**
     * Progress bars come in a regular family and a Small family, each with all three forms.
     */
    public ProgressBarLua addProgressBar() {
        return delegate.addProgressBar();
    }

    public ProgressBarLua addProgressBar(int style) {
        return delegate.addProgressBar(style);
    }

    public ProgressBarLua addProgressBar(String id) {
        return delegate.addProgressBar(id);
    }

    public ProgressBarLua addProgressBarSmall() {
        return delegate.addProgressBarSmall();
    }

    public ProgressBarLua addProgressBarSmall(int style) {
        return delegate.addProgressBarSmall(style);
    }

    public ProgressBarLua addProgressBarSmall(String id) {
        return delegate.addProgressBarSmall(id);
    }

    /**
     * Text views and plain views follow the same three-form pattern and return TextViewLua and
     * ViewLua.
     */
    public TextViewLua addTextView() {
        return delegate.addTextView();
    }

    public TextViewLua addTextView(int style) {
        return delegate.addTextView(style);
    }

    public TextViewLua addTextView(String id) {
        return delegate.addTextView(id);
    }

    public ViewLua addView() {
        return delegate.addView();
    }

    public ViewLua addView(int style) {
        return delegate.addView(style);
    }

    public ViewLua addView(String id) {
        return delegate.addView(id);
    }
    
    /**
     * Each begin method returns the wrapper for the container that the delegate creates, in the
     * same three forms as the add methods.
     */
    public FrameLayoutLua beginFrameLayout() {
        return delegate.beginFrameLayout();
    }

    public FrameLayoutLua beginFrameLayout(int style) {
        return delegate.beginFrameLayout(style);
    }

    public FrameLayoutLua beginFrameLayout(String id) {
        return delegate.beginFrameLayout(id);
    }

    public HorizontalScrollViewLua beginHorizontalScrollView() {
        return delegate.beginHorizontalScrollView();
    }

    public HorizontalScrollViewLua beginHorizontalScrollView(int style) {
        return delegate.beginHorizontalScrollView(style);
    }

    public HorizontalScrollViewLua beginHorizontalScrollView(String id) {
        return delegate.beginHorizontalScrollView(id);
    }

    public LinearLayoutLua beginLinearLayout() {
        return delegate.beginLinearLayout();
    }

    public LinearLayoutLua beginLinearLayout(int style) {
        return delegate.beginLinearLayout(style);
    }

    public LinearLayoutLua beginLinearLayout(String id) {
        return delegate.beginLinearLayout(id);
    }

    public ScrollViewLua beginScrollView() {
        return delegate.beginScrollView();
    }

    public ScrollViewLua beginScrollView(int style) {
        return delegate.beginScrollView(style);
    }

    public ScrollViewLua beginScrollView(String id) {
        return delegate.beginScrollView(id);
    }
    
    /**
     * The end methods take no arguments and return nothing, and each forwards straight to the
     * delegate's method of the same name.
     */
    public void endFrameLayout() {
        delegate.endFrameLayout();
    }

    public void endHorizontalScrollView() {
        delegate.endHorizontalScrollView();
    }

    public void endLinearLayout() {
        delegate.endLinearLayout();
    }

    public void endScrollView() {
        delegate.endScrollView();
    }

    /**
     * Forwarded like the type-specific end methods, with no arguments.
     */
    public void endViewGroup() {
        delegate.endViewGroup();
    }
}
