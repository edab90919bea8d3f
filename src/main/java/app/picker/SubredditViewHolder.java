/*
 * Holds one subreddit row's binding plus per-row state that SubredditCursorAdapter caches on it:
 * lazily built tag strings and, outside dialog mode, the popup menu and its listener. The
 * constructor also sets the multireddits button tooltip.
 */
package app.picker;

import android.text.SpannableString;
import android.widget.PopupMenu;

import androidx.appcompat.widget.TooltipCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.redditdonation.R;

import app.binding.RedditsItemBinding;

public class SubredditViewHolder extends RecyclerView.ViewHolder {

    final RedditsItemBinding binding;
    SpannableString starTag;
    SpannableString frontpageTag;
    SpannableString notifyTag;
    SpannableString moderatorTag;
    SubredditCursorAdapter.SubredditMenuListener menuListener;
    PopupMenu popupMenu;

    public SubredditViewHolder(RedditsItemBinding b) {
        super(b.getRoot());
        binding = b;
        setTooltips();
    }

    private void setTooltips() {
        TooltipCompat.setTooltipText(binding.multiredditsEnableButton, binding.getRoot()
                .getResources().getString(R.string.multireddits));
    }
}
