/*
 * Holds the views of one gallery item: image, caption, link text, a play-animation marker, a
 * progress bar and an error view. Its binding class fills these fields, sends image clicks and
 * long clicks to onClickImage and onLongClickImage, and sends clicks on the link text to
 * onClickImageLink.
 */
package com.syrevo.android.reddit.browser.redditgallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;
import com.syrevo.android.redditdonation.R;

public class RedditImageGalleryItemViewHolder extends RecyclerView.ViewHolder {

	@BindView(R.id.image)
	ImageView image;
	@BindView(R.id.caption)
	TextView caption;
	@BindView(R.id.image_link)
	TextView imageLink;
	@BindView(R.id.play_animation)
	View playAnimation;
	@BindView(R.id.image_progress)
	ProgressBar progressBar;
	@BindView(R.id.error_loading_image)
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

	protected RedditImageGalleryItemViewHolder(View itemView) {
		super(itemView);
	}

}
