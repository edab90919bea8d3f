/*
 * Binds an ItemViewHolder's two text views and its delete button to a draft row view, and clears
 * them again. The constructor looks up each required view under the given source and sends
 * delete-button clicks through a debouncing listener to onClickDelete. Only the first unbind call
 * succeeds; a second call finds target already null and throws IllegalStateException.
 */
package com.syrevo.android.reddit.settings.drafts;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class BaseDraftsListFragment$ItemViewHolder_ViewBinding implements Unbinder {
    private BaseDraftsListFragment.ItemViewHolder target;
    /**
     * Kept so unbind can remove the click listener; the text views need no such handle because
     * only the holder's fields point at them.
     */
    private View clickView;

    public BaseDraftsListFragment$ItemViewHolder_ViewBinding(final BaseDraftsListFragment.ItemViewHolder target, View source) {
        this.target = target;
        target.text1 = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'text1'", TextView.class);
        target.text2 = Utils.findRequiredViewAsType(source, android.R.id.text2, "field 'text2'", TextView.class);
        clickView = Utils.findRequiredView(source, R.id.delete_button, "method 'onClickDelete'");
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDelete(v);
            }
        });
    }

    @Override
    public void unbind() {
        BaseDraftsListFragment.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.text1 = null;
        target.text2 = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
