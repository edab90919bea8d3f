package com.syrevo.android.reddit.browser.redditgallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

/**
 * Holder for one gallery image with caption and link. The binding class fills its fields and
 * routes image and link clicks.
 */
public class RedditImageGalleryItemViewHolder extends RecyclerView.ViewHolder {

	@BindView
	ImageView image;
	@BindView
	TextView caption;
	@BindView
	TextView imageLink;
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

	@OnClick
	public void onClickImageLink(View v) {
		throw null;
	}

	protected RedditImageGalleryItemViewHolder() {
		super(null);
	}

}
