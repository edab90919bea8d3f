/*
 * Holds the preview image, label, subtitle and selectable container of one downloadable-theme grid
 * item, filled from the item view when the holder is built.
 */
package com.syrevo.android.reddit.theme.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.syrevo.android.redditdonation.R;

public class DownloadableThemeItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.theme_preview_image)
    ImageView themePreviewImage;
    @BindView(R.id.theme_label)
    TextView label;
    @BindView(R.id.theme_subtitle)
    TextView subtitle;
    @BindView(R.id.selectable_container)
    View selectableContainer;

    public DownloadableThemeItemViewHolder(View itemView) {
        super(itemView);
        // Fills the four fields through DownloadableThemeItemViewHolder_ViewBinding, which throws
        // if any of the ids is absent from itemView.
        ButterKnife.bind(this, itemView);
    }
}
