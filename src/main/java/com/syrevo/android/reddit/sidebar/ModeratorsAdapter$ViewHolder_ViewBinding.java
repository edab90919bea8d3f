/*
 * Binds a moderator row's single text view both as ModeratorsAdapter.ViewHolder.text1 and as the
 * view whose clicks call openProfile. One lookup serves both roles: the view is cast for the field
 * and also kept as clickView, so unbind can remove its debouncing listener.
 */
package com.syrevo.android.reddit.sidebar;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ModeratorsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ModeratorsAdapter.ViewHolder target;
    private View clickView;

    public ModeratorsAdapter$ViewHolder_ViewBinding(final ModeratorsAdapter.ViewHolder target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, android.R.id.text1, "field 'text1' and method 'openProfile'");
        target.text1 = Utils.castView(view, android.R.id.text1, "field 'text1'", TextView.class);
        clickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is cast back to TextView for openProfile; the cast checks the
                // type and names the method and parameter if it fails.
                target.openProfile(Utils.castParam(v, "doClick", 0, "openProfile", 0, TextView.class));
            }
        });
    }

    @Override
    public void unbind() {
        ModeratorsAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.text1 = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
