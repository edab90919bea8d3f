package com.syrevo.android.reddit.comments.more;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.comments.LeftIndentHolder;
import com.syrevo.android.reddit.things.ThingViewHolder;

/**
 * Row for more comments; the ten indent views let LeftIndentHolder show up to ten nesting levels.
 */
public class MoreCommentsItemViewHolder extends ThingViewHolder implements LeftIndentHolder {

	@BindView
	public TextView moreCommentsText;
	@BindView
	public ProgressBar moreCommentsProgress;

	@BindView
	View leftIndent1;
	@BindView
	View leftIndent2;
	@BindView
	View leftIndent3;
	@BindView
	View leftIndent4;
	@BindView
	View leftIndent5;
	@BindView
	View leftIndent6;
	@BindView
	View leftIndent7;
	@BindView
	View leftIndent8;
	@BindView
	View leftIndent9;
	@BindView
	View leftIndent10;

	public MoreCommentsItemViewHolder(View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
	}

	/**
	 * These getters return the bound views, which become null once the binding is cleared.
	 */
	@Override
	public View getLeftIndent1() { return leftIndent1; }
	@Override
	public View getLeftIndent2() { return leftIndent2; }
	@Override
	public View getLeftIndent3() { return leftIndent3; }
	@Override
	public View getLeftIndent4() { return leftIndent4; }
	@Override
	public View getLeftIndent5() { return leftIndent5; }
	@Override
	public View getLeftIndent6() { return leftIndent6; }
	@Override
	public View getLeftIndent7() { return leftIndent7; }
	@Override
	public View getLeftIndent8() { return leftIndent8; }
	@Override
	public View getLeftIndent9() { return leftIndent9; }
	@Override
	public View getLeftIndent10() { return leftIndent10; }
}
