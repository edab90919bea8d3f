/*
 * Holds a list header row's content view, its mark-all-read button and that button's progress
 * view, all bound as plain View; the holder has no behaviour of its own.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.syrevo.android.redditdonation.R;

public class ReadAllHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.content) View content;
    @BindView(R.id.mark_all_read_button) View markAllReadButton;
    @BindView(R.id.mark_all_read_progress) View markAllReadProgress;

    public ReadAllHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
