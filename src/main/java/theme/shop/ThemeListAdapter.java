/*
 * Shows shop themes as cards in a RecyclerView. `DiffUtil` treats items with the same id as the
 * same card, and counts their contents as unchanged when versions match. Binding loads the first
 * preview image with Glide and sets the name and a version/author subtitle. It shows a check mark
 * only on the current non-default theme and gives the first card extra start padding. The
 * container is tagged with its `ThemeInfo` so that code reading the tag can recover the theme.
 */
package theme.shop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import app.account.AppSettings;
import app.util.DimensionUtils;
import com.syrevo.android.reddit.theme.listing.ThemeInfo;
import com.syrevo.android.redditdonation.R;
import com.bumptech.glide.Glide;

public class ThemeListAdapter extends ListAdapter<ThemeInfo, ThemeViewHolder> {

    public static final DiffUtil.ItemCallback<ThemeInfo> DIFF_CALLBACK = new DiffUtil.ItemCallback<ThemeInfo>() {
        @Override
        public boolean areItemsTheSame(ThemeInfo a, ThemeInfo b) {
            // Identity is the theme id, so a re-sent list keeps each card's position for the same
            // id.
            return a.getId().equals(b.getId());
        }

        @Override
        public boolean areContentsTheSame(ThemeInfo a, ThemeInfo b) {
            // Only the version decides equality, so a changed name or author with the same version
            // is not rebound.
            return a.getVersion() == b.getVersion();
        }
    };

    private final Context context;
    private final LayoutInflater inflater;

    public ThemeListAdapter(Context context) {
        super(DIFF_CALLBACK);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private Context getContext() {
        return this.context;
    }

    public ThemeInfo getThemeInfo(int position) {
        return getCurrentList().get(position);
    }

    public int getPosition(ThemeInfo theme) {
        // Uses `ThemeInfo` equality on the current list, and returns -1 when the theme is absent.
        return getCurrentList().indexOf(theme);
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder viewHolder, int position) {
        ThemeInfo theme = getThemeInfo(position);
        // Requires at least one preview image, because `get(0)` throws on an empty list.
        Glide.with(getContext())
                .load(theme.getPreviewImages().get(0).getUrl())
                .into(viewHolder.binding.themePreviewImage);
        viewHolder.binding.themeLabel.setText(theme.getName());
        viewHolder.binding.themeSubtitle.setText(
                getContext().getString(R.string.theme_version_author, theme.getVersion(), theme.getAuthor().getDisplayName()));
        final Drawable checkMark;
        // The check mark needs both conditions: a non-default theme is in use, and its id equals
        // this theme's id.
        if (AppSettings.getInstance().isDefaultTheme()
                || !theme.getId().equals(AppSettings.getInstance().getCurrentThemeId())) {
            checkMark = null;
        } else {
            checkMark = ContextCompat.getDrawable(getContext(), R.drawable.ic_check_black_18dp);
        }
        viewHolder.binding.themeLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                checkMark, null
        );

        // Only position 0 gets the 16dp start gap. Right padding is kept, and top and bottom are
        // forced to 0.
        final int paddingStart = position == 0
                ? DimensionUtils.dpToPx(16f, getContext().getResources())
                : 0;
        final int paddingEnd = viewHolder.itemView.getPaddingRight();
        viewHolder.itemView.setPadding(paddingStart, 0, paddingEnd, 0);

        viewHolder.binding.selectableContainer.setTag(R.id.TAG_THEME_INFO,
                getThemeInfo(position));
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passes false for attach, because RecyclerView adds the view to the parent itself.
        return new ThemeViewHolder(inflater.inflate(R.layout.themes_grid_item, viewGroup, false));
    }

}
