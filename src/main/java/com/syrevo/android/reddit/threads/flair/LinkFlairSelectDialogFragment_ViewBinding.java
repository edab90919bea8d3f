/*
 * Connects the four view fields of LinkFlairSelectDialogFragment to views in its inflated layout
 * and clears them again on unbind; ButterKnife.bind creates an instance of it from the fragment.
 */
package com.syrevo.android.reddit.threads.flair;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class LinkFlairSelectDialogFragment_ViewBinding implements Unbinder {
    private LinkFlairSelectDialogFragment target;

    @UiThread
    public LinkFlairSelectDialogFragment_ViewBinding(LinkFlairSelectDialogFragment target, View source) {
        this.target = target;

        // Each lookup is a required one, so a missing id fails here instead of leaving a null
        // field; the edit text and list lookups also check the view class.
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mEditText'", EditText.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
        target.mLoadingView = Utils.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
        target.mContentView = Utils.findRequiredView(source, R.id.content, "field 'mContentView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        LinkFlairSelectDialogFragment target = this.target;
        // Unbinding twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditText = null;
        target.mListView = null;
        target.mLoadingView = null;
        target.mContentView = null;
    }
}
