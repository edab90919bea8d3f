/*
 * Holds the title, NSFW label, subtitle and image count views of the album's info row, bound by
 * ButterKnife in the constructor.
 */
package com.syrevo.android.reddit.browser.imagealbum;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.redditdonation.R;

public class StandardImageAlbumInfoViewHolder extends RecyclerView.ViewHolder {

    @BindView(butterknife.R.id.title)
    public TextView title;
    @BindView(R.id.nsfw)
    public TextView nsfw;
    @BindView(R.id.subtitle)
    public TextView subtitle;
    @BindView(R.id.image_count)
    public TextView imageCount;

    public StandardImageAlbumInfoViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
