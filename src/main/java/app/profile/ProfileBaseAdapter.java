/*
 * Binds profile list rows, both threads and comments, on top of the base thing adapter, and
 * supplies a clickable placeholder for an empty profile. The base class binds each row first. This
 * class then applies the selection background and expands the row's extra controls for the checked
 * position only. The shared view model carries the username used when binding comment rows.
 */
package app.profile;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.zalmevex.ThingViewType;
import app.zalmevex.PaddingViewHolder;
import app.zalmevex.ThingAdapter;
import app.zalmevex.ListFragment;
import app.binding.ProfileEmptyItemBinding;
import app.comments.CommentItemBinder;
import app.comments.ThreadCommentViewHolder;
import app.threads.ThreadBinder;
import app.threads.ThreadRowViewHolder;

import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import theme.ThemeUtils;

public class ProfileBaseAdapter extends ThingAdapter {

    private final ThreadBinder threadBinder = new ThreadBinder();
    private final CommentItemBinder commentBinder = new CommentItemBinder();
    private final ProfileViewModel viewModel;

    public ProfileBaseAdapter(ListFragment fragment,
                              ProfileViewModel zalmeVex,
                              String startedFromSubreddit) {
        super(fragment, zalmeVex);
        viewModel = zalmeVex;
        // Writes the constructor argument into the view model, replacing any username that model
        // restored from saved state.
        zalmeVex.setUsername(startedFromSubreddit);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }

        // Unchecked rows get the theme's selectable background; the checked row's background is
        // set to the checked color in the type branches below.
        if (position != state.getCheckedPosition()) {
            holder.itemView.setBackgroundResource(ThemeUtils.getSelectableItemBackground(activity.getTheme()));
        }

        // View types are ThingViewType ordinals, so indexing values() recovers the enum.
        ThingViewType itemViewType = ThingViewType.values()[holder.getItemViewType()];
        Thing thing = getThingAt(position);

        if (itemViewType == ThingViewType.THREAD_LIST_ITEM) {
            ThreadThing threadThing = (ThreadThing) thing;
            threadThing.setMediaKind("profile");
            ThreadRowViewHolder threadHolder = (ThreadRowViewHolder) holder;
            threadBinder.bindThread(threadHolder, threadThing, fragment, false);

            // Only the checked thread shows its overflow and action controls; every other row
            // hides them, which also clears the layout a reused holder kept from an earlier
            // checked row.
            if (position == state.getCheckedPosition()) {
                holder.itemView.setBackgroundColor(
                        ContextCompat.getColor(activity, ThemeUtils.getCheckedItemColor()));
                threadBinder.showOverflow(threadHolder);
                threadBinder.bindActions(threadHolder, threadThing);
            } else {
                threadBinder.hideOverflow(threadHolder);
                threadBinder.hideContainer(threadHolder);
            }
        } else if (itemViewType == ThingViewType.COMMENT_LIST_ITEM) {
            CommentThing commentThing = (CommentThing) thing;
            commentThing.setExtraData("profile");
            ThreadCommentViewHolder commentHolder = (ThreadCommentViewHolder) holder;

            commentBinder.setIndent(commentHolder, commentThing.getIndentLevel());
            // The comment row is bound with the username held by the view model.
            commentBinder.bindProfileRow(commentHolder, commentThing, viewModel.getUsername(), fragment);

            // The checked comment gets bindCollapsed and all others get bindHidden, so a reused
            // holder does not keep the checked layout.
            if (position == state.getCheckedPosition()) {
                holder.itemView.setBackgroundColor(
                        ContextCompat.getColor(activity, ThemeUtils.getCheckedItemColor()));
                commentBinder.bindCollapsed(commentHolder, commentThing);
            } else {
                commentBinder.bindHidden(commentHolder);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ThingViewType.EMPTY_PROFILE_DUMMY.ordinal()) {
            ProfileEmptyItemBinding binding = ProfileEmptyItemBinding.inflate(inflater, parent, false);

            // Tapping the empty placeholder reloads the list through the fragment.
            binding.container.setOnClickListener(this::onEmptyProfileClick);

            return new PaddingViewHolder(binding.getRoot());
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    private void onEmptyProfileClick(View v) {
        fragment.reloadThings();
    }
}
