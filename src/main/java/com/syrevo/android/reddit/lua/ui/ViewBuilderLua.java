/*
 * Builds an Android view tree step by step. Begin calls create a container and push it onto a
 * stack, add calls create a leaf view and attach it to whichever container is on top, and end
 * calls pop. The first container begun while the stack is empty becomes the root returned by
 * getBuiltView. Every view given a nonzero ID is registered in the ViewHolderLua and has that ID
 * set on it, and string IDs are converted through the holder's lookupViewId. Each public add or
 * begin returns a newly created wrapper bound to the base directory.
 */
package com.syrevo.android.reddit.lua.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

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

import java.io.File;
import java.util.Stack;

import app.util.ContextActivities;

/**
 * Stateful view building.
 */
public class ViewBuilderLua {

    private final Context context;
    private final LayoutInflater layoutInflater;
    private final ViewHolderLua holder;
    /**
     * Open containers with the innermost on top; adds attach to the top and ends pop it, so begins
     * and ends must pair in nesting order.
     */
    private final Stack<View> viewStack = new Stack<>();
    /**
     * Handed unchanged to every wrapper created here.
     */
    private final File baseDirectory;
    /**
     * Set by beginViewGroup when nothing is open; null until a container is begun, and replaced if
     * the stack empties and another top-level container is begun.
     */
    private View root;

    public ViewBuilderLua(Context context, ViewHolderLua holder, File baseDirectory) {
        this.context = context;
        this.holder = holder;
        this.baseDirectory = baseDirectory;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * A nonzero style is passed as the defStyleAttr of the three-argument constructor with no
     * attribute set, while zero uses the plain constructor; for example addButtonSmall passes
     * android.R.attr.buttonStyleSmall.
     */
    private ButtonLua addButton(int id, int style) {
        Button button;
        if(style != 0)
            button = new Button(context, null, style);
        else
            button = new Button(context);

        addView(button, id);
        return new ButtonLua(button, baseDirectory);
    }
    /**
     * Same style choice as the button variant, producing an ImageButton.
     */
    private ImageButtonLua addImageButton(int id, int style) {
        ImageButton imageButton;
        if(style != 0)
            imageButton = new ImageButton(context, null, style);
        else
            imageButton = new ImageButton(context);

        addView(imageButton, id);
        return new ImageButtonLua(imageButton, baseDirectory);
    }

    /**
     * Same style choice again, so the small variants pass progressBarStyleSmall as the default
     * style attribute.
     */
    private ProgressBarLua addProgressBar(int id, int style) {
        ProgressBar progressBar;
        if(style != 0)
            progressBar = new ProgressBar(context, null, style);
        else
            progressBar = new ProgressBar(context);

        addView(progressBar, id);
        return new ProgressBarLua(progressBar, baseDirectory);
    }

    /**
     * Attaches a leaf to the innermost open container; Stack.peek throws EmptyStackException if no
     * container has been begun. ID 0 means unnamed: such a view is neither stored in the holder
     * nor given an ID.
     */
    private void addView(View view, int viewId) {
        ViewGroup viewGroup = (ViewGroup) viewStack.peek();
        viewGroup.addView(view);
        if (viewId != 0) {
            holder.put(viewId, view);
            view.setId(viewId);
        }
    }

    /**
     * Unlike a leaf, a container begun with nothing open becomes the root instead of being
     * attached; otherwise it is added to the current top before being pushed, so later adds land
     * inside it until its matching end call.
     */
    private void beginViewGroup(ViewGroup viewGroup, int viewId) {
        if (viewStack.empty()) {
            root = viewGroup;
        } else {
            ViewGroup containingView = (ViewGroup) viewStack.peek();
            containingView.addView(viewGroup);
        }
        viewStack.push(viewGroup);
        if (viewId != 0) {
            holder.put(viewId, viewGroup);
            viewGroup.setId(viewId);
        }
    }

    // -----------------------------------------------------------------------------------------
    // Views
    // -----------------------------------------------------------------------------------------

    public ButtonLua addButton() {
        return addButton(0, 0);
    }

    public ButtonLua addButton(int id) {
        return addButton(id, 0);
    }

    /**
     * The holder turns the name into an ID: a resource ID of that name if one exists, otherwise
     * the name's hashCode, cached so the same name yields the same ID on later calls.
     */
    public ButtonLua addButton(String id) {
        return addButton(holder.lookupViewId(id), 0);
    }

    /**
     * Differs from addButton only by the buttonStyleSmall default style attribute.
     */
    public ButtonLua addButtonSmall() {
        return addButton(0, android.R.attr.buttonStyleSmall);
    }

    public ButtonLua addButtonSmall(int id) {
        return addButton(id, android.R.attr.buttonStyleSmall);
    }

    public ButtonLua addButtonSmall(String id) {
        return addButton(holder.lookupViewId(id), android.R.attr.buttonStyleSmall);
    }

    public ImageViewLua addFitWidthImageView() {
        return addFitWidthImageView(0);
    }

    public ImageViewLua addFitWidthImageView(int id) {
        ImageView imageView;
        // Prefers AppCompatImageView, built with the AppCompatActivity found for the context, and
        // falls back to a plain ImageView when none is found.
        AppCompatActivity appCompatActivity = ContextActivities.findAppCompatActivity(context);
        if (appCompatActivity != null) {
            imageView = new AppCompatImageView(appCompatActivity);
        } else {
            imageView = new ImageView(context);
        }
        // Matching parent width with wrapped height, plus adjustViewBounds and FIT_CENTER, lets
        // the height follow the image's aspect ratio once scaled to the width; these params are
        // set before addView so the container keeps this width and height rather than generating
        // its defaults.
        imageView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        imageView.setAdjustViewBounds(true);
        imageView.setCropToPadding(false);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, id);
        return new ImageViewLua(imageView, baseDirectory);
    }

    public ImageViewLua addFitWidthImageView(String id) {
        return addFitWidthImageView(holder.lookupViewId(id));
    }

    public ImageButtonLua addImageButton() {
        return addImageButton(0, 0);
    }

    public ImageButtonLua addImageButton(String id) {
        return addImageButton(holder.lookupViewId(id), 0);
    }

    public ImageButtonLua addImageButtonSmall() {
        return addImageButton(0, android.R.attr.buttonStyleSmall);
    }

    public ImageButtonLua addImageButtonSmall(String id) {
        return addImageButton(holder.lookupViewId(id), android.R.attr.buttonStyleSmall);
    }

    public ImageViewLua addImageView() {
        return addImageView(0);
    }

    public ImageViewLua addImageView(int id) {
        ImageView imageView;
        // Same AppCompat choice as addFitWidthImageView but with no layout params, so the
        // container supplies default ones when the view is added.
        AppCompatActivity appCompatActivity = ContextActivities.findAppCompatActivity(context);
        if (appCompatActivity != null) {
            imageView = new AppCompatImageView(appCompatActivity);
        } else {
            imageView = new ImageView(context);
        }
        addView(imageView, id);
        return new ImageViewLua(imageView, baseDirectory);
    }

    public ImageViewLua addImageView(String id) {
        return addImageView(holder.lookupViewId(id));
    }

    public ProgressBarLua addProgressBar() {
        return addProgressBar(0, 0);
    }

    public ProgressBarLua addProgressBar(int id) {
        return addProgressBar(id, 0);
    }

    public ProgressBarLua addProgressBar(String id) {
        return addProgressBar(holder.lookupViewId(id), 0);
    }

    public ProgressBarLua addProgressBarSmall() {
        return addProgressBar(0, android.R.attr.progressBarStyleSmall);
    }

    public ProgressBarLua addProgressBarSmall(int id) {
        return addProgressBar(id, android.R.attr.progressBarStyleSmall);
    }

    public ProgressBarLua addProgressBarSmall(String id) {
        return addProgressBar(holder.lookupViewId(id), android.R.attr.progressBarStyleSmall);
    }

    public TextViewLua addTextView() {
        return addTextView(0);
    }

    public TextViewLua addTextView(int id) {
        TextView textView = new TextView(context);
        addView(textView, id);
        return new TextViewLua(textView, baseDirectory);
    }

    public TextViewLua addTextView(String id) {
        return addTextView(holder.lookupViewId(id));
    }

    public ViewLua addView() {
        return addView(0);
    }

    /**
     * A bare View with no content of its own, registered like any other leaf.
     */
    public ViewLua addView(int id) {
        View view = new View(context);
        addView(view, id);
        return new ViewLua(view, baseDirectory);
    }

    public ViewLua addView(String id) {
        return addView(holder.lookupViewId(id));
    }

    // -----------------------------------------------------------------------------------------
    // View holders
    // -----------------------------------------------------------------------------------------

    public FrameLayoutLua beginFrameLayout() {
        return beginFrameLayout(0);
    }

    /**
     * The new layout is pushed, so every following add lands inside it until endFrameLayout or
     * endViewGroup pops it.
     */
    public FrameLayoutLua beginFrameLayout(int id) {
        FrameLayout frameLayout = new FrameLayout(context);
        beginViewGroup(frameLayout, id);
        return new FrameLayoutLua(frameLayout, baseDirectory);
    }

    public FrameLayoutLua beginFrameLayout(String id) {
        return beginFrameLayout(holder.lookupViewId(id));
    }

    public HorizontalScrollViewLua beginHorizontalScrollView() {
        return beginHorizontalScrollView(0);
    }

    /**
     * Nested and pushed like the other containers; children added while it is on top become its
     * content.
     */
    public HorizontalScrollViewLua beginHorizontalScrollView(int id) {
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
        beginViewGroup(horizontalScrollView, id);
        return new HorizontalScrollViewLua(horizontalScrollView, baseDirectory);
    }

    public HorizontalScrollViewLua beginHorizontalScrollView(String id) {
        return beginHorizontalScrollView(holder.lookupViewId(id));
    }

    public LinearLayoutLua beginLinearLayout() {
        return beginLinearLayout(0);
    }

    public LinearLayoutLua beginLinearLayout(int id) {
        LinearLayout linearLayout = new LinearLayout(context);
        beginViewGroup(linearLayout, id);
        return new LinearLayoutLua(linearLayout, baseDirectory);
    }

    public LinearLayoutLua beginLinearLayout(String id) {
        return beginLinearLayout(holder.lookupViewId(id));
    }

    public ScrollViewLua beginScrollView() {
        return beginScrollView(0);
    }

    public ScrollViewLua beginScrollView(int id) {
        ScrollView scrollView = new ScrollView(context);
        beginViewGroup(scrollView, id);
        return new ScrollViewLua(scrollView, baseDirectory);
    }

    public ScrollViewLua beginScrollView(String id) {
        return beginScrollView(holder.lookupViewId(id));
    }

    /**
     * The typed end methods all pop the same stack without checking what is on top, so calling
     * endLinearLayout while a FrameLayout is innermost closes that FrameLayout.
     */
    public void endFrameLayout() {
        endViewGroup();
    }

    public void endHorizontalScrollView() {
        endViewGroup();
    }

    public void endLinearLayout() {
        endViewGroup();
    }

    public void endScrollView() {
        endViewGroup();
    }

    /**
     * Popping an empty stack throws EmptyStackException, so ends must never outnumber begins;
     * popping the last container leaves root unchanged.
     */
    public void endViewGroup() {
        viewStack.pop();
    }

    // -----------------------------------------------------------------------------------------
    // Miscellaneous
    // -----------------------------------------------------------------------------------------

    public View getBuiltView() {
        // Returns whatever root holds, even if containers are still open; null if no container was
        // ever begun.
        return root;
    }

    public ScriptableViewBuilderLua getScriptable() {
        // Each call wraps this same builder in a new ScriptableViewBuilderLua, so every such
        // wrapper works on this builder's stack and root.
        return new ScriptableViewBuilderLua(this);
    }
}
