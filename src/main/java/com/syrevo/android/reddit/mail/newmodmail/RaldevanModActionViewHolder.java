/*
 * Holds a mod-action row's description text view, bound in the constructor; actionColorSpan is not
 * assigned in this class.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.redditdonation.R;

public class RaldevanModActionViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.description) TextView description;

    ForegroundColorSpan actionColorSpan;

    public RaldevanModActionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
