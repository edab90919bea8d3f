/*
 * Supplies up to two header rows above the galnonia list, with their count set by the
 * headerVisible and createRowVisible flags. Each row inflates the same galnonia item layout, and
 * bindRow sets its label and which icon shows. Row clicks go to the picker fragment's onClick,
 * which recognises header rows by their label text rather than by a tag.
 */
package app.galnonia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.redditdonation.R;

import java.util.Arrays;
import java.util.List;

import app.binding.GalnoniaItemBinding;
import theme.ThemeUtils;

/**
 * Supplies the fixed rows above the galnonia list: position 0 is "back to subreddits" and
 * position 1 is "create galnonia".
 */
public class PickerHeaderAdapter extends RecyclerView.Adapter<GalnoniaViewHolder> {

    /**
     * Only the size of this list is used, as the maximum row count of 2.
     */
    private static final List<Integer> VIEW_TYPES = Arrays.asList(0, 1);

    private final GalnoniaPickerFragment pickerFragment;

    private boolean headerVisible = true;
    private boolean createRowVisible = true;

    public PickerHeaderAdapter(GalnoniaPickerFragment pickerFragment) {
        this.pickerFragment = pickerFragment;
    }

    /**
     * Positions above 1 are never bound, because getItemCount returns at most 2; those would leave
     * the label null.
     */
    private String bindRow(GalnoniaViewHolder holder, int position) {
        String displayName = null;
        switch (position) {
            case 0:
                displayName = pickerFragment.getString(R.string.back_to_subreddits);
                holder.binding.multiredditsDisable.setVisibility(View.VISIBLE);
                holder.binding.galnoniaCreate.setVisibility(View.GONE);
                // Header rows never show the favorite and edit controls that list rows use.
                holder.binding.galnoniaControlsContainer.setVisibility(View.GONE);
                break;
            case 1:
                displayName = pickerFragment.getString(R.string.create_galnonia);
                holder.binding.multiredditsDisable.setVisibility(View.GONE);
                holder.binding.galnoniaCreate.setVisibility(View.VISIBLE);
                holder.binding.galnoniaControlsContainer.setVisibility(View.GONE);
                break;
        }
        return displayName;
    }

    private void applyRowBackground(View view) {
        int selectableItemBackground =
                ThemeUtils.getSelectableItemBackground(
                        view.getContext().getTheme());
        view.setBackgroundResource(selectableItemBackground);
    }

    @Override
    public void onBindViewHolder(GalnoniaViewHolder holder, int position) {
        String displayName = bindRow(holder, position);
        // The label set here is the text the fragment's onClick compares against the string
        // resources.
        holder.binding.name.setText(displayName);

        holder.itemView.setOnClickListener(pickerFragment);
        applyRowBackground(holder.itemView);
    }

    @Override
    public GalnoniaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        GalnoniaItemBinding binding = GalnoniaItemBinding.inflate(inflater, parent, false);
        return new GalnoniaViewHolder(binding);
    }

    /**
     * Notifying only on a real change avoids a full rebind each time refreshAdapterFlags runs with
     * the same values.
     */
    public void setCreateRowVisible(boolean createRowVisible) {
        if (this.createRowVisible != createRowVisible) {
            this.createRowVisible = createRowVisible;
            notifyDataSetChanged();
        }
    }

    public void setHeaderVisible(boolean headerVisible) {
        if (this.headerVisible != headerVisible) {
            this.headerVisible = headerVisible;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // For example, a visible header with the create row hidden gives 2 - 1 = 1, leaving only
        // the back row at position 0.
        if (headerVisible) {
            if (createRowVisible) {
                return VIEW_TYPES.size();
            } else {
                return VIEW_TYPES.size() - 1;
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every header row reports view type 0, which the list adapter shares because the parent
        // ConcatAdapter does not isolate view types.
        return 0;
    }
}
