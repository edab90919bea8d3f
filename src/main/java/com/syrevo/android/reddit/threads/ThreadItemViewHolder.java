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

public abstract class ThreadItemViewHolder extends ThingViewHolder {
    @BindView
    public TextView title;
    @BindView
    TextView votes;
    @BindView
    TextView numComments;
    @BindView
    TextView subreddit;
    @BindView
    View crosspostIndicator;
    @BindView
    TextView submissionTime;
    @BindView
    TextView approved;
    @BindView
    TextView numReports;
    @BindView
    LinearLayout threadActions;

    /**
     * Each holder owns its own maps. The getters return these same instances, so entries callers
     * put in them stay for as long as the holder exists.
     */
    private final HashMap<String, Integer> intSpanMap = new HashMap<>();
    private final HashMap<String, BackgroundColorSpan> backgroundSpanMap = new HashMap<>();
    private final HashMap<String, ForegroundColorSpan> foregroundSpanMap = new HashMap<>();

    public ThreadItemViewHolder(View itemView) {
        super(itemView);

        // ButterKnife binds by the runtime class, so a subclass's @BindView fields are also set by
        // the time super(itemView) returns.
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected Map<String, Integer> getIntSpanMap() {
        return intSpanMap;
    }

    @Override
    protected Map<String, BackgroundColorSpan> getBackgroundSpanMap() {
        return backgroundSpanMap;
    }

    @Override
    protected Map<String, ForegroundColorSpan> getForegroundSpanMap() {
        return foregroundSpanMap;
    }
}
