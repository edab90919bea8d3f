/*
 * Base view holder for comment rows, exposing abstract getters for every view the binders fill.
 * The constructor calls bindViews() first so subclasses can resolve their views. It then gives the
 * comment text view a ReplyActionModeCallback built with the more button.
 */
package app.comments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.zalmevex.NamedViewHolder;
import com.syrevo.android.reddit.comments.reply.ReplyActionModeCallback;

public abstract class CommentViewHolder3 extends NamedViewHolder {

    public CommentViewHolder3(View itemView) {
        super(itemView);
        // This runs inside the superclass constructor, before subclass field initializers, so any
        // field it sets must not also have an initializer that would reset it.
        this.bindViews();
        getCommentTextView().setCustomSelectionActionModeCallback(new ReplyActionModeCallback(getMoreButton()));
    }

    protected abstract void bindViews();

    abstract ImageButton getDownvoteButton();

    abstract ImageButton getUpvoteButton();

    abstract TextView getScoreView();

    abstract TextView getScoreDetailView();

    abstract TextView getGildCountView();

    abstract TextView getGoldCountView();

    abstract TextView getPlatinumCountView();

    abstract TextView getAuthorView();

    abstract TextView getGoldBadgeView();          // OP badge

    abstract TextView getModBadgeView();

    abstract TextView getAdminBadgeView();

    abstract TextView getSpecialAdminBadgeView();

    public abstract TextView getCommentTextView();

    abstract TextView getBodyView();

    abstract TextView getReportCountView();

    abstract ImageButton getMoreButton();
}
