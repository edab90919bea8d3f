/*
 * Base holder for a thread row, binding the title, vote count, comment count, subreddit, crosspost
 * marker, time, approval, report count and action-bar views that card and list rows share. It also
 * owns three string-keyed maps (integers, background spans and foreground spans) that subclasses
 * reach through protected getters.
 */
package com.syrevo.android.reddit.threads;

import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrevo.android.reddit.things.ThingViewHolder;

import java.util.HashMap;
import java.util.Map;
import com.syrevo.android.redditdonation.R;

public abstract class ThreadItemViewHolder extends ThingViewHolder {
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.votes)
    TextView votes;
    @BindView(R.id.num_comments)
    TextView numComments;
    @BindView(R.id.subreddit)
    TextView subreddit;
    @BindView(R.id.crosspost_indicator)
    View crosspostIndicator;
    @BindView(R.id.submission_time)
    TextView submissionTime;
    @BindView(R.id.approved)
    TextView approved;
    @BindView(R.id.num_reports)
    TextView numReports;
    @BindView(R.id.thread_actions)
    LinearLayout threadActions;

    /**
     * Each holder gets its own empty maps; the getters return these same instances, so entries
     * added through them last for the holder's lifetime.
     */
    private final HashMap<String, Integer> intSpanMap = new HashMap<>();
    private final HashMap<String, BackgroundColorSpan> backgroundSpanMap = new HashMap<>();
    private final HashMap<String, ForegroundColorSpan> foregroundSpanMap = new HashMap<>();

    public ThreadItemViewHolder(View itemView) {
        super(itemView);

        // ButterKnife uses the binding for the runtime subclass, so subclass fields are filled
        // here before the subclass constructor body runs.
        ButterKnife.bind(this, itemView);
    }

    protected Map<String, Integer> getIntSpanMap() {
        return intSpanMap;
    }

    protected Map<String, BackgroundColorSpan> getBackgroundSpanMap() {
        return backgroundSpanMap;
    }

    protected Map<String, ForegroundColorSpan> getForegroundSpanMap() {
        return foregroundSpanMap;
    }
}
