/*
 * Supplies the single profile header item of a staggered grid: karma texts, a trophies title,
 * header and trophy visibility, and the trophy list. Each setter stores its value and calls
 * rebindHolders, which runs onCurrentHolderChanged on every holder to push all stored state into
 * its views. Trophies that arrive before a holder with a trophy container exists wait in
 * pendingTrophies and are used once by the next holder that has one. The header view comes from
 * the Lua script when one is given, and the adapter falls back to the profile_header layout when
 * the script throws.
 */
package com.syrevo.android.reddit.user;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrevo.android.reddit.layout.recyclerview.StaggeredGridAdapter;
import com.syrevo.android.reddit.lua.ui.LuaRecyclerViewUiScript;
import com.syrevo.android.reddit.things.objects.TrophyThing;
import com.syrevo.android.redditdonation.R;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Objects;

import app.account.AppSettings;
import app.binding.TrophyItemBinding;
import app.util.AppLogger;
import trophies.TrophyAdapter;

public class ProfileHeaderAdapter extends StaggeredGridAdapter<ProfileHeaderViewHolder> {

    private static final String logTag = "a";

    /**
     * The fragment can be gone when get() is called, in which case icon loading in bindTrophies is
     * skipped.
     */
    private final WeakReference<UserProfileSubscriber> profileFragmentRef;
    private CharSequence linkKarmaText;
    private CharSequence commentKarmaText;
    private CharSequence trophiesTitleText;
    /**
     * -1 matches no View visibility constant and means unset, so holders keep their layout's own
     * visibility until a setter supplies a real value.
     */
    private int headerVisibility = -1;
    private int trophyVisibility = -1;
    private LuaRecyclerViewUiScript headerScript;

    // Buffered trophies for when trophyLayout is not bound yet
    private TrophyThing[] pendingTrophies;

    public ProfileHeaderAdapter(UserProfileSubscriber fragment) {
        this.profileFragmentRef = new WeakReference<>(fragment);
    }

    public ProfileHeaderAdapter(UserProfileSubscriber fragment, LuaRecyclerViewUiScript headerScript) {
        this.profileFragmentRef = new WeakReference<>(fragment);
        this.headerScript = headerScript;
    }

    /**
     * Reapplies all stored state to every holder, not only the current one.
     */
    private void rebindHolders() {
        for (ProfileHeaderViewHolder holder : this.getItems()) {
            onCurrentHolderChanged(holder);
        }
    }

    /**
     * Appends one inflated row per trophy without clearing the container first; clearTrophyViews
     * removes earlier rows.
     */
    private void bindTrophies(TrophyThing[] theTrophies, LinearLayout trophyLayout) {
        LayoutInflater mInflater = LayoutInflater.from(trophyLayout.getContext());
        UserProfileSubscriber fragment = profileFragmentRef.get();
        for (TrophyThing trophy : theTrophies) {

            TrophyItemBinding view = TrophyItemBinding.inflate(mInflater, trophyLayout, false);

            view.name.setText(trophy.getName());
            view.description
                    .setText(trophy.getDescription());
            // The description row is hidden when the description is null or empty.
            view.description
                    .setVisibility(TextUtils.isEmpty(trophy.getDescription()) ? View.GONE : View.VISIBLE);
            if (fragment != null) {
                Glide.with(fragment).load(trophy.getIcon70())
                        .into(view.icon);
            }

            trophyLayout.addView(view.getRoot());
        }
    }

    /**
     * True only for VISIBLE, GONE and INVISIBLE, which filters out the -1 unset value.
     */
    private boolean isVisibilityValue(int visibility) {
        return visibility == View.VISIBLE || visibility == View.GONE || visibility == View.INVISIBLE;
    }

    @Override
    public long getItemId() {
        return 2131362687L;
    }

    @Override
    public int getItemViewType() {
        // A resource id serves as the view type, which gives this header a value separate from the
        // grid's other item types.
        return R.id.recycled_view_set_item_id_profile_header;
    }

    /**
     * Without a current holder, or with one that has neither trophy container, the array is kept
     * in pendingTrophies and applied in onCurrentHolderChanged; the list variant takes priority
     * over the row layout.
     */
    void setTrophies(TrophyThing[] newTrophies) {
        ProfileHeaderViewHolder holder = getCurrentHolder();
        if (holder == null) {
            pendingTrophies = newTrophies;
            return;
        }

        if (holder.trophiesRecyclerView != null) {
            ((TrophyAdapter) Objects.requireNonNull(holder.trophiesRecyclerView.getAdapter()))
                    .submitList(Arrays.asList(newTrophies));
        } else if (holder.trophyLayout != null) {
            bindTrophies(newTrophies, holder.trophyLayout);
        } else {
            pendingTrophies = newTrophies;
        }
    }

    @Override
    protected void onCurrentHolderChanged(ProfileHeaderViewHolder viewHolder) {
        if (viewHolder.trophyCaseArea != null) {
            // Validate headerVisibility
            if (!isVisibilityValue(headerVisibility)
                    && !AppSettings.getInstance().isShowTrophyCase()) {
                headerVisibility = View.GONE;
            }
            if (isVisibilityValue(headerVisibility)) {
                viewHolder.trophyCaseArea.setVisibility(headerVisibility);
            }
        }

        // When the holder has the list variant, the older row layout is hidden so trophies never
        // show twice.
        if (viewHolder.trophiesRecyclerView != null) {
            if (isVisibilityValue(trophyVisibility)) {
                viewHolder.trophiesRecyclerView.setVisibility(trophyVisibility);
            }
            if (pendingTrophies != null) {
                ((TrophyAdapter) Objects.requireNonNull(viewHolder.trophiesRecyclerView.getAdapter()))
                        .submitList(Arrays.asList(pendingTrophies));
                // Pending trophies are applied once and then dropped, so a later rebind does not
                // submit or append them again.
                pendingTrophies = null;
            }

            if (viewHolder.trophyLayout != null) {
                viewHolder.trophyLayout.setVisibility(View.GONE);
            }
        } else if (viewHolder.trophyLayout != null) {
            if (isVisibilityValue(trophyVisibility)) {
                viewHolder.trophyLayout.setVisibility(trophyVisibility);
            }
            if (pendingTrophies != null) {
                bindTrophies(pendingTrophies, viewHolder.trophyLayout);
                pendingTrophies = null;
            }
        }
        if (viewHolder.linkKarma != null) {
            viewHolder.linkKarma.setText(linkKarmaText);
        }
        if (viewHolder.commentKarma != null) {
            viewHolder.commentKarma.setText(commentKarmaText);
        }
        if (viewHolder.trophiesTitle != null) {
            viewHolder.trophiesTitle.setText(trophiesTitleText);
        }

        // move trophies around
        if (viewHolder == getCurrentHolder()) {
            ProfileHeaderViewHolder other = getPreviousHolder();
            if (other != viewHolder && other != null && other.trophyLayout != null && viewHolder.trophyLayout != null) {
                // Always taking child 0 until none are left moves every row and keeps their order.
                while (other.trophyLayout.getChildCount() > 0) {
                    View child = other.trophyLayout.getChildAt(0);
                    // A view can have only one parent, so each row is removed from the old layout
                    // before it is added to the new one.
                    other.trophyLayout.removeView(child);
                    viewHolder.trophyLayout.addView(child);
                }
            }
        }
    }

    @Override
    protected ProfileHeaderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // A RuntimeException from newView sets headerScript to null, so this and every later
        // holder of this adapter use the default layout.
        if (headerScript != null) {
            try {
                View headerView = headerScript.newView();
                return new ProfileHeaderViewHolder(headerView, profileFragmentRef.get());
            } catch (RuntimeException ex) {
                AppLogger.log(Log.WARN, logTag, "disabling ProfileHeaderScript due to profile_header:newView Exception");
                AppLogger.logException(ex);
                headerScript = null;
            }
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_header, parent, false);
        // The header itself is not focusable; its child views are left as the layout defines them.
        view.setFocusable(false);
        return new ProfileHeaderViewHolder(view, profileFragmentRef.get());
    }

    /**
     * Affects only the current holder's row layout; the list variant and pendingTrophies are left
     * unchanged.
     */
    void clearTrophyViews() {
        ProfileHeaderViewHolder viewHolder = getCurrentHolder();
        if (viewHolder != null && viewHolder.trophyLayout != null) {
            viewHolder.trophyLayout.removeAllViews();
        }
    }

    void setCommentKarma(CharSequence newCommentKarma) {
        commentKarmaText = newCommentKarma;
        rebindHolders();
    }

    void setLinkKarma(CharSequence newLinkKarma) {
        linkKarmaText = newLinkKarma;
        rebindHolders();
    }

    void setTrophiesTitle(CharSequence newTrophiesTitle) {
        trophiesTitleText = newTrophiesTitle;
        rebindHolders();
    }

    void setHeaderVisibility(int visibility) {
        headerVisibility = visibility;
        rebindHolders();
    }

    void setTrophyVisibility(int visibility) {
        trophyVisibility = visibility;
        rebindHolders();
    }
}
