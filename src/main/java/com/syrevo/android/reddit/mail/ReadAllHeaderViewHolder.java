package com.syrevo.android.reddit.mail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Plain RecyclerView holder, not a ThingViewHolder. Its three views are bound once at
 * construction.
 */
public class ReadAllHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView View content;
    @BindView View markAllReadButton;
    @BindView View markAllReadProgress;

    public ReadAllHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
