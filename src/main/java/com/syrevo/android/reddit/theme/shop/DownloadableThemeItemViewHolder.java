package com.syrevo.android.reddit.theme.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class DownloadableThemeItemViewHolder extends RecyclerView.ViewHolder {
    @BindView
    ImageView themePreviewImage;
    @BindView
    TextView label;
    @BindView
    TextView subtitle;
    @BindView
    View selectableContainer;

    /**
     * The fields are package-private so the binding class in this package can assign them, and all
     * four are set before this constructor returns.
     */
    public DownloadableThemeItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
