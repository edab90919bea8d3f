package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.redditdonation.R;

/**
 * Holds the views of one raldevan conversation row. The four fields are filled by ButterKnife.bind
 * in the constructor.
 */
public class BaseRaldevanConversationViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.subject) TextView subject;
    @BindView(R.id.highlighted) ImageView highlighted;
    @BindView(R.id.num_replies) TextView numReplies;
    @BindView(R.id.no_replies) TextView noReplies;

    public BaseRaldevanConversationViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

}
