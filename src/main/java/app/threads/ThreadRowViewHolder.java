/*
 * Holds one thread row's view binding and exposes its views to the binder under role names, such
 * as the title view as the subtitle view and the crosspost indicator as the flair container. Its
 * package-private span fields belong to ThreadBinder.bindTitle, which creates them on the first
 * bind and reuses them afterwards.
 */
package app.threads;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.binding.ThreadBinding;

public class ThreadRowViewHolder extends ThreadViewHolder2 {

    public LinearLayoutAccessor stubBinding;
    /**
     * Built on the first bindTitle call and reused for every later thread bound to this row.
     */
    SpannableStringBuilder titleBuilder;
    /**
     * The flair spans attached by the last bind, kept so the next bind can detach them.
     */
    Object titleSpan;
    ForegroundColorSpan titleColorSpan;
    ForegroundColorSpan upColorSpan;
    ForegroundColorSpan downColorSpan;
    ForegroundColorSpan neutralColorSpan;
    StyleSpan boldStyleSpan;
    final ThreadBinding binding;

    public ThreadRowViewHolder(View itemView) {
        super(itemView);
        binding = ThreadBinding.bind(itemView);
    }

    @Override
    TextView getFlairView() {
        return binding.threadInfo.approved;
    }

    @Override
    View getFlairContainer() {
        return binding.threadInfo.crosspostIndicator;
    }

    @Override
    TextView getReportView() {
        return binding.threadInfo.numReports;
    }

    @Override
    LinearLayout getInfoLayout() {
        return binding.threadActions;
    }

    @Override
    TextView getSubtitleView() {
        return binding.threadInfo.title;
    }

    TextView getCommentsView() {
        return binding.threadInfo.numComments;
    }

    TextView getSubmitterView() {
        return binding.threadInfo.submissionTime;
    }

    TextView getDomainView() {
        return binding.threadInfo.subreddit;
    }

    TextView getVoteScoreView() {
        return binding.voteUpDown.votes;
    }

    /**
     * Inflates the self-text stub only once; later calls keep the existing accessor.
     */
    public void inflateStub() {
        if (stubBinding == null) {
            View v = binding.threadOpSelftextLayoutStub.inflate();
            stubBinding = new LinearLayoutAccessor(v);
        }
    }
}
