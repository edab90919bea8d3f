/*
 * Holds the views of one message row: author, sent time, private note parts, body and the reply,
 * permalink and profile actions. The constructor binds them with ButterKnife and then sets
 * tooltips on the three action views. Touches on the body are routed through the binding to
 * onTouchBody, which hands them to this holder's TouchHandler. The builder and span fields are not
 * assigned in this class.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.syrevo.android.reddit.comments.TouchHandler;
import com.syrevo.android.redditdonation.R;

public class RaldevanMessageViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.subtitle_row)
    ViewGroup subtitleRow;
    @BindView(R.id.author)
    TextView author;
    @BindView(R.id.sent_time)
    TextView sentTime;
    @BindView(R.id.private_note_separator)
    View privateNoteSeparator;
    @BindView(R.id.private_note_line)
    View privateNoteLine;
    @BindView(R.id.private_note)
    TextView privateNote;
    @BindView(R.id.body)
    TextView body;
    @BindView(R.id.message_actions)
    ViewGroup messageActions;
    @BindView(R.id.reply)
    View reply;
    @BindView(R.id.permalink)
    View permalink;
    @BindView(R.id.view_profile)
    View viewProfile;

    SpannableStringBuilder spannableBuilder;
    StyleSpan boldSpan;
    ForegroundColorSpan authorSpan;
    ForegroundColorSpan moderatorSpan;
    ForegroundColorSpan privateNoteSpan;

    /**
     * Each holder owns its own handler instance, created with the holder.
     */
    private final TouchHandler bodyTouchHandler = new TouchHandler();

    public RaldevanMessageViewHolder(View itemView) {
        super(itemView);
        // Binding must come before applyTooltips, which dereferences reply, permalink and
        // viewProfile.
        ButterKnife.bind(this, itemView);
        applyTooltips();
    }

    /**
     * Gives each action view a tooltip equal to its content description.
     */
    private void applyTooltips() {
        final View[] viewsToTip = new View[] {
            reply,
            permalink,
            viewProfile
        };
        for (View v : viewsToTip) {
            TooltipCompat.setTooltipText(
                    v,
                    v.getContentDescription()
            );
        }
    }

    /**
     * Returns the handler's result. Per Android's OnTouchListener contract, true means the event
     * is consumed and the body view's own onTouchEvent is skipped for it.
     */
    @OnTouch(R.id.body)
    boolean onTouchBody(final View v, final MotionEvent event) {
        return bodyTouchHandler.onTouch(v, event);
    }
}
