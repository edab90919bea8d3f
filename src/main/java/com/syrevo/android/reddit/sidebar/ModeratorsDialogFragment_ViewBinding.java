/*
 * Finds the title, list and message-moderators views of a ModeratorsDialogFragment under a root
 * view, assigns them to its fields, and nulls them again on unbind. The title id comes from
 * ButterKnife's R, imported here as R, while the other two ids come from the app's R. A second
 * unbind throws because target was already cleared.
 */
package com.syrevo.android.reddit.sidebar;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ModeratorsDialogFragment_ViewBinding implements Unbinder {
    private ModeratorsDialogFragment target;

    public ModeratorsDialogFragment_ViewBinding(ModeratorsDialogFragment target, View source) {
        this.target = target;
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, com.syrevo.android.redditdonation.R.id.list, "field 'mListView'", ListView.class);
        target.mMessageModsButton = Utils.findRequiredView(source, com.syrevo.android.redditdonation.R.id.message_moderators_container, "field 'mMessageModsButton'");
    }

    @Override
    public void unbind() {
        ModeratorsDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTextView = null;
        target.mListView = null;
        target.mMessageModsButton = null;
    }
}
