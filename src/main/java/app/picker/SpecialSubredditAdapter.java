/*
 * Builds the fixed rows shown in the picker: front page, popular, all, random and mod.
 * rebuildTypes reads each row's visibility setting from AppSettings into visibleTypes.
 * onBindViewHolder maps each position through that list to a label, the row buttons and a
 * highlight. setSelectedSubreddit records which type matches the current subreddit, and setVisible
 * can hide every row without discarding the list. Name clicks go to the owning fragment.
 */
package app.picker;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.threads.filter.ThreadFilterManagementActivity;
import com.syrevo.android.redditdonation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.account.AppSettings;
import app.binding.RedditsItemBinding;
import theme.ThemeUtils;

public class SpecialSubredditAdapter extends RecyclerView.Adapter<SubredditViewHolder> {

    /**
     * Besides selecting a label, each type's value is returned as the row's item id by getItemId.
     */
    private static final int TYPE_FRONTPAGE = 0;
    private static final int TYPE_POPULAR = 1;
    private static final int TYPE_ALL = 2;
    private static final int TYPE_RANDOM = 3;
    private static final int TYPE_MODERATOR = 4;

    private static final List<Integer> SPECIAL_TYPES
            = Arrays.asList(TYPE_FRONTPAGE, TYPE_POPULAR, TYPE_ALL, TYPE_RANDOM, TYPE_MODERATOR);

    private final PickSubredditFragment listener;

    // The special types that are visible.
    private final ArrayList<Integer> visibleTypes = new ArrayList<>(SPECIAL_TYPES.size());
    /**
     * When false, getItemCount reports zero so the whole block disappears while visibleTypes is
     * kept intact.
     */
    private boolean visible = true;
    /**
     * Read only by rebuildTypes, so a change takes effect on the next rebuild.
     */
    private boolean includeMod = true;

    /**
     * -1 matches no type constant, so no row is highlighted.
     */
    private int selectedType = -1;

    public SpecialSubredditAdapter(PickSubredditFragment listener) {
        this.listener = listener;
        rebuildTypes();
    }

    private void onFrontpageClick(View v) {
        listener.openSubredditPicker();
    }

    private void onFilterClick(View v) {
        listener.startActivity(new Intent(listener.requireActivity().getApplicationContext(), ThreadFilterManagementActivity.class));
    }

    private void applySelectedBackground(View v) {
        v.setBackgroundResource(ThemeUtils.getCheckedItemColor());
    }

    private void applyDefaultBackground(View v) {
        v.setBackgroundResource(ThemeUtils.getSelectableItemBackground(v.getContext().getTheme()));
    }

    @Override public void onBindViewHolder(SubredditViewHolder holder, int position) {
        // Positions index visibleTypes, not the type constants; with the front page hidden,
        // position 0 is popular.
        int type = visibleTypes.get(position);

        String name;
        switch (type) {
            case TYPE_FRONTPAGE:
                name = listener.getString(R.string.frontpage);
                break;
            case TYPE_POPULAR:
                name = "popular";
                break;
            case TYPE_ALL:
                name = "all";
                break;
            case TYPE_RANDOM:
                name = "random";
                break;
            case TYPE_MODERATOR:
                name = "mod";
                break;
            default:
                name = null;
                break;
        }

        // Show the multireddits button on the first row
        holder.binding.multiredditsEnableButton.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // The listener is attached only when the button is shown; otherwise the button stays
        // hidden.
        if (holder.binding.multiredditsEnableButton.getVisibility() == View.VISIBLE) {
            holder.binding.multiredditsEnableButton.setOnClickListener(this::onFrontpageClick);
        }
        // The filter button goes on the second visible row, whichever type that happens to be.
        holder.binding.filterButton.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        if (holder.binding.filterButton.getVisibility() == View.VISIBLE) {
            holder.binding.filterButton.setOnClickListener(this::onFilterClick);
        }

        // Hide the subreddit controls
        holder.binding.subredditControlsContainer.setVisibility(position < 2 ? View.GONE : View.INVISIBLE);

        holder.binding.nameText.setText(name);
        // The fragment itself is the click listener for the name frame of every special row.
        holder.binding.nameFrame.setOnClickListener(listener);

        // Reset any residual state
        applyDefaultBackground(holder.binding.nameFrame);

        // The highlight compares the row's type, not its position, so it follows the right row
        // when other rows are hidden.
        if (selectedType == type) {
            applySelectedBackground(holder.binding.getRoot());
        } else {
            applyDefaultBackground(holder.binding.getRoot());
        }
    }

    @Override public SubredditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RedditsItemBinding binding = RedditsItemBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new SubredditViewHolder(binding);
    }

    @Override public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Rows are added in a fixed order, each only if its setting is on; mod also needs includeMod.
     * Example: only popular and mod enabled with includeMod false gives one row, popular.
     */
    public void rebuildTypes() {
        visibleTypes.clear();
        AppSettings s = AppSettings.getInstance();
        if (s.isShowSpecialSubredditFrontpage()) visibleTypes.add(TYPE_FRONTPAGE);
        if (s.isShowSpecialSubredditPopular()) visibleTypes.add(TYPE_POPULAR);
        if (s.isShowSpecialSubredditAll()) visibleTypes.add(TYPE_ALL);
        if (s.isShowSpecialSubredditRandom()) visibleTypes.add(TYPE_RANDOM);
        if (s.isShowSpecialSubredditMod() && includeMod) visibleTypes.add(TYPE_MODERATOR);

        notifyDataSetChanged();
    }

    /**
     * Does not rebuild or notify; call rebuildTypes afterwards for the mod row to appear or
     * vanish.
     */
    public void setIncludeMod(boolean includeMod) {
        this.includeMod = includeMod;
    }

    public void setVisible(boolean visible) {
        // Notifies only on an actual change, avoiding a needless full rebind.
        if (this.visible != visible) {
            this.visible = visible;
            notifyDataSetChanged();
        }
    }

    /**
     * A null or empty name, or the localized front-page label, selects the front page; all,
     * popular and mod match case-insensitively; anything else, random included, clears the
     * selection.
     */
    public void setSelectedSubreddit(String subred) {
        if (TextUtils.isEmpty(subred) || listener.getString(R.string.frontpage).equals(subred)) {
            this.selectedType = TYPE_FRONTPAGE;
        } else if ("all".equalsIgnoreCase(subred)) {
            this.selectedType = TYPE_ALL;
        } else if ("popular".equalsIgnoreCase(subred)) {
            this.selectedType = TYPE_POPULAR;
        } else if ("mod".equalsIgnoreCase(subred)) {
            this.selectedType = TYPE_MODERATOR;
        } else {
            this.selectedType = -1;
        }
        notifyDataSetChanged();
    }

    @Override public int getItemCount() {
        return visible ? visibleTypes.size() : 0;
    }

    /**
     * Uses the row's type constant, unique per row, as its id.
     */
    @Override public long getItemId(int position) {
        return visibleTypes.get(position);
    }
}
