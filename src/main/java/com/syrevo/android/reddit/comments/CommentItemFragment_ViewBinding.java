/*
 * Adds the recycler view touch blocker to the bindings of ThingItemFragment_ViewBinding. The base
 * constructor runs first, and unbind nulls the field before the base unbind runs, throwing if it
 * is called a second time.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.things.ThingItemFragment_ViewBinding;
import com.syrevo.android.redditdonation.R;

public class CommentItemFragment_ViewBinding extends ThingItemFragment_ViewBinding {
	private CommentItemFragment target;

	public CommentItemFragment_ViewBinding(CommentItemFragment target, View source) {
		super(target, source);

		this.target = target;

		target.mRecyclerViewTouchBlocker = Utils.findRequiredView(source, R.id.recycler_view_touch_blocker, "field 'mRecyclerViewTouchBlocker'");
    }

	@Override
	public void unbind() {
		CommentItemFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRecyclerViewTouchBlocker = null;

		super.unbind();
	}
}
