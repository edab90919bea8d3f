package com.syrevo.android.reddit.things;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the list rows that show a thing.
 */
public abstract class ThingViewHolder extends RecyclerView.ViewHolder {
    public ThingViewHolder(View itemView) {
        super(itemView);
    }
}
