/*
 * Holds one thread row built from a view binding, gives the row's action buttons tooltips taken
 * from their content descriptions, and hands bound views out through accessors, several of them
 * overriding ThreadViewHolder2.
 */
package app.threads;

import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;

import app.binding.ThreadItemBinding;

import com.syrevo.android.redditdonation.R;

public class ThreadViewHolder extends ThreadViewHolder2 {
    final ThreadItemBinding binding;
    /**
     * The title builder and span fields are not assigned in this class and start out null.
     */
    SpannableStringBuilder titleBuilder;
    BackgroundColorSpan saveBgSpan;
    BackgroundColorSpan hideBgSpan;
    ForegroundColorSpan saveSpan;
    ForegroundColorSpan shareSpan;
    ForegroundColorSpan hideSpan;
    ForegroundColorSpan mutedSpan;

    public ThreadViewHolder(View itemView) {
        super(itemView);
        // The binding must exist before setContentDescriptions reads its buttons.
        binding = ThreadItemBinding.bind(itemView);
        setContentDescriptions();
    }

    private void setContentDescriptions() {
        for (View button : new View[] {
                binding.voteUpButton,
                binding.voteDownButton,
                binding.share,
                binding.save,
                binding.hide,
                binding.comments,
                binding.moreActions
        }) {
            // Each tooltip copies the content description present at construction; a later
            // description change does not update it.
            TooltipCompat.setTooltipText(button, button.getContentDescription());
        }
    }

    @Override
    TextView getFlairView() {
        return binding.approved;
    }

    @Override
    View getFlairContainer() {
        return binding.crosspostIndicator;
    }

    @Override
    TextView getReportView() {
        return binding.numReports;
    }

    @Override
    LinearLayout getInfoLayout() {
        return binding.threadActions;
    }

    @Override
    TextView getSubtitleView() {
        return binding.title;
    }

    /**
     * Maps the hide, save or share id to its bound button; any other id throws
     * IllegalArgumentException.
     */
    View actionButtonFor(int id) {
        if (id == R.id.hide) {
            return binding.hide;
        } else if (id == R.id.save) {
            return binding.save;
        } else if (id == R.id.share) {
            return binding.share;
        } else {
            throw new IllegalArgumentException("Not a hideable action button");
        }
    }

    /**
     * These accessors return fixed binding fields, so changing one moves its text to a different
     * view for every caller.
     */
    TextView getTimestampView() {
        return binding.numComments;
    }

    TextView getScoreView() {
        return binding.submissionTime;
    }

    TextView getAuthorView() {
        return binding.subreddit;
    }

    TextView getDomainView() {
        return binding.votes;
    }

}
