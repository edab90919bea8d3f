/*
 * Holds the views of one image entry in a RecyclerView list: image, title, description, a
 * play-animation marker, a progress bar and an error view. ImgurImageItemViewHolder_ViewBinding
 * assigns these fields and routes clicks and long clicks on the image to onClickImage and
 * onLongClickImage.
 */
package com.syrevo.android.reddit.browser.imgur;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;
import com.syrevo.android.redditdonation.R;

public class ImgurImageItemViewHolder extends RecyclerView.ViewHolder {

	@BindView(R.id.image)
	ImageView image;
	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.description)
	TextView description;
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

	protected ImgurImageItemViewHolder(View itemView) {
		super(itemView);
	}

}
