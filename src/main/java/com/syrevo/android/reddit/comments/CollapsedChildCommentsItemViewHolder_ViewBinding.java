/*
 * Fills and clears the view fields of CollapsedChildCommentsItemViewHolder. The constructor looks
 * up the count TextView and all ten indent views by id, and each lookup fails with the quoted
 * field name when its view is absent. unbind nulls every field. This class has no base binding to
 * delegate to, so it implements Unbinder directly.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class CollapsedChildCommentsItemViewHolder_ViewBinding implements Unbinder {

	private CollapsedChildCommentsItemViewHolder target;

	public CollapsedChildCommentsItemViewHolder_ViewBinding(CollapsedChildCommentsItemViewHolder target, View source) {
		this.target = target;
		// This is the only typed lookup here; the indent views are fetched as plain Views.
		target.collapsedChildCountTextView = Utils.findRequiredViewAsType(source, R.id.collapsed_child_count, "field 'collapsedChildCountTextView'", TextView.class);
		target.leftIndent1 = Utils.findRequiredView(source, R.id.left_indent1, "field 'leftIndent1'");
		target.leftIndent2 = Utils.findRequiredView(source, R.id.left_indent2, "field 'leftIndent2'");
		target.leftIndent3 = Utils.findRequiredView(source, R.id.left_indent3, "field 'leftIndent3'");
		target.leftIndent4 = Utils.findRequiredView(source, R.id.left_indent4, "field 'leftIndent4'");
		target.leftIndent5 = Utils.findRequiredView(source, R.id.left_indent5, "field 'leftIndent5'");
		target.leftIndent6 = Utils.findRequiredView(source, R.id.left_indent6, "field 'leftIndent6'");
		target.leftIndent7 = Utils.findRequiredView(source, R.id.left_indent7, "field 'leftIndent7'");
		target.leftIndent8 = Utils.findRequiredView(source, R.id.left_indent8, "field 'leftIndent8'");
		target.leftIndent9 = Utils.findRequiredView(source, R.id.left_indent9, "field 'leftIndent9'");
		target.leftIndent10 = Utils.findRequiredView(source, R.id.left_indent10, "field 'leftIndent10'");
	}

	@Override
	public void unbind() {
		CollapsedChildCommentsItemViewHolder target = this.target;
		// Clearing target before nulling the fields makes a second unbind throw instead of
		// silently running again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.collapsedChildCountTextView = null;
		target.leftIndent1 = null;
		target.leftIndent2 = null;
		target.leftIndent3 = null;
		target.leftIndent4 = null;
		target.leftIndent5 = null;
		target.leftIndent6 = null;
		target.leftIndent7 = null;
		target.leftIndent8 = null;
		target.leftIndent9 = null;
		target.leftIndent10 = null;
	}
}
