/*
 * Holds the two text views of a row by the platform ids text1 and text2. Either field is null if
 * the layout lacks that id.
 */
package com.syrevo.android.reddit.layout.recyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class TextViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView subtitle;

    public TextViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(android.R.id.text1);
        subtitle = itemView.findViewById(android.R.id.text2);
    }
}
