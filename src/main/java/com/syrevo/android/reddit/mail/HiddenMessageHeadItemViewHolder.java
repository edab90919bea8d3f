/*
 * Holds the subject, via-subreddit text and ten left-indent views of one list row, which
 * ButterKnife binds when the holder is built. The ten indent getters implement LeftIndentHolder,
 * so other code can reach each indent slot through that interface without knowing this holder's
 * type. The holder adds no behaviour of its own beyond returning these views.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.comments.LeftIndentHolder;
import com.syrevo.android.reddit.things.ThingViewHolder;
import com.syrevo.android.redditdonation.R;

public class HiddenMessageHeadItemViewHolder extends ThingViewHolder implements LeftIndentHolder {

    @BindView(R.id.subject) TextView subject;
    @BindView(R.id.via_subreddit) TextView viaSubreddit;

    /**
     * There are ten fixed indent slots, and each is a required binding, so the row layout must
     * supply all ten IDs.
     */
    @BindView(R.id.left_indent1) View leftIndent1;
    @BindView(R.id.left_indent2) View leftIndent2;
    @BindView(R.id.left_indent3) View leftIndent3;
    @BindView(R.id.left_indent4) View leftIndent4;
    @BindView(R.id.left_indent5) View leftIndent5;
    @BindView(R.id.left_indent6) View leftIndent6;
    @BindView(R.id.left_indent7) View leftIndent7;
    @BindView(R.id.left_indent8) View leftIndent8;
    @BindView(R.id.left_indent9) View leftIndent9;
    @BindView(R.id.left_indent10) View leftIndent10;

    public HiddenMessageHeadItemViewHolder(View itemView) {
        super(itemView);
        // Every bound field is null until this call returns, so no code before it may touch them.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public View getLeftIndent1() {
        return leftIndent1;
    }

    @Override
    public View getLeftIndent2() {
        return leftIndent2;
    }

    @Override
    public View getLeftIndent3() {
        return leftIndent3;
    }

    @Override
    public View getLeftIndent4() {
        return leftIndent4;
    }

    @Override
    public View getLeftIndent5() {
        return leftIndent5;
    }

    @Override
    public View getLeftIndent6() {
        return leftIndent6;
    }

    @Override
    public View getLeftIndent7() {
        return leftIndent7;
    }

    @Override
    public View getLeftIndent8() {
        return leftIndent8;
    }

    @Override
    public View getLeftIndent9() {
        return leftIndent9;
    }

    @Override
    public View getLeftIndent10() {
        return leftIndent10;
    }
}
