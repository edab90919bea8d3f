package com.syrevo.android.reddit.browser.imgur;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

/**
 * Holder for one image row. Its fields are filled by ImgurImageItemViewHolder_ViewBinding, not by
 * the constructor.
 */
public class ImgurImageItemViewHolder extends RecyclerView.ViewHolder {

	@BindView
	ImageView image;
	@BindView
	TextView title;
	@BindView
	TextView description;
	@BindView
	View playAnimation;
	@BindView
	ProgressBar progressBar;
	@BindView
	View errorLoadingImage;

	@OnClick
	public void onClickImage(View v) {
		throw null;
	}

	@OnLongClick
	public boolean onLongClickImage() {
		throw null;
	}

	protected ImgurImageItemViewHolder() {
		super(null);
	}

}
