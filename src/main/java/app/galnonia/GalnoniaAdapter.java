/*
 * Binds rows of a multi cursor to list items and routes their clicks to the picker fragment. Each
 * bind rebuilds a LabeledMulti from the name, path and can_edit columns and tags it onto the row
 * and its clickable views, so the fragment's single listener can tell which multi was tapped. The
 * fragment's getShowsDialog picks the mode: as a dialog the row controls are hidden, otherwise
 * they are shown and the row matching the multi open in the threads fragment is highlighted.
 * showNsfw is read at construction and updated through the login callback.
 */
package app.galnonia;

import theme.ThemeUtils;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrevo.android.reddit.layout.recyclerview.CursorRecyclerAdapter;
import com.syrevo.android.reddit.login.LoginListener;
import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.redditdonation.R;

import app.threads.ThreadsFragment;

import app.account.AppSettings;

import app.util.RedditUrls;

import app.binding.GalnoniaItemBinding;

public class GalnoniaAdapter extends CursorRecyclerAdapter<GalnoniaViewHolder> implements LoginListener {

    /**
     * The picker fragment is the click listener for every row and is also asked whether it is
     * showing as a dialog.
     */
    private final GalnoniaPickerFragment clickListener;
    private boolean showNsfw;

    public GalnoniaAdapter(GalnoniaPickerFragment clickListener, Cursor c) {
        super(c);
        this.showNsfw = AppSettings.getInstance().isShowNsfw();
        this.clickListener = clickListener;
    }

    @Override
    public void bindView(GalnoniaViewHolder holder, Cursor cursor) {
        final Context context = holder.itemView.getContext();
        
        LabeledMulti galnonia = new LabeledMulti();
        galnonia.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        galnonia.setPath(cursor.getString(cursor.getColumnIndexOrThrow("path")));
        // Integer column: only 1 counts as editable; 0 or any other value does not.
        galnonia.setCanEdit(cursor.getInt(cursor.getColumnIndexOrThrow("can_edit")) == 1);

        holder.itemView.setTag(R.id.TAG_GALNONIA, galnonia);

        holder.binding.nameFrame.setTag(R.id.TAG_GALNONIA, galnonia);

        GalnoniaItemBinding binding = holder.binding;
        binding.name.setText(galnonia.getName());

        // The owner line is hidden only when showNsfw is true and the multi is editable; otherwise
        // it shows the formatted owner name.
        String owner = showNsfw && galnonia.isCanEdit() ? null : context.getString(R.string.u_username, galnonia.getOwner());
        binding.owner.setText(owner);
        binding.owner.setVisibility(!TextUtils.isEmpty(owner) ? View.VISIBLE : View.GONE);

        // Favorite state comes straight from the cursor; favorite and edit clicks share one
        // listener and find their multi through the tag.
        binding.favorite.setChecked(cursor.getInt(cursor.getColumnIndexOrThrow("favorite")) == 1);
        binding.favorite.setTag(R.id.TAG_GALNONIA, galnonia);
        binding.favorite.setOnClickListener(clickListener);

        binding.editButton.setTag(R.id.TAG_GALNONIA, galnonia);
        binding.editButton.setOnClickListener(clickListener);

        // whether this multi is the currently visible multi
        boolean selected = false;
        // Highlighting applies only when embedded. The threads fragment is found by the tag
        // threads in the parent manager, and paths match case-insensitively, so /user/A/m/Pics
        // equals /user/a/m/pics.
        if (!clickListener.getShowsDialog()) {
            ThreadsFragment threadsFragment = (ThreadsFragment) clickListener.getParentFragmentManager().findFragmentByTag("threads");
            if (threadsFragment != null) {
                LabeledMulti selectedMulti = threadsFragment.getLabeledMulti();
                if (selectedMulti != null && RedditUrls.getMultiPath(galnonia).equalsIgnoreCase(RedditUrls.getMultiPath(selectedMulti))) {
                    selected = true;
                }
            }
        }
        holder.itemView.setBackgroundResource(selected ? ThemeUtils.getCheckedItemColor() : ThemeUtils.getSelectableItemBackground(context.getTheme()));
    }

    @Override
	public int getItemViewType(int position) {
		// Every row uses one layout, so the type is a constant.
		return 1;
	}

	@Override
	public GalnoniaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();

		GalnoniaViewHolder holder = new GalnoniaViewHolder(GalnoniaItemBinding.inflate(LayoutInflater.from(context),
				parent, false));
		// Set once per holder because the listener never changes; the multi it acts on comes from
		// the tag written in bindView.
		holder.binding.nameFrame.setOnClickListener(clickListener);
        holder.binding.nameFrame.setBackgroundResource(ThemeUtils.getSelectableItemBackground(context.getTheme()));

        if (clickListener.getShowsDialog()) {
            holder.binding.galnoniaControlsContainer.setVisibility(View.GONE);
        } else {
            holder.binding.galnoniaControlsContainer.setVisibility(View.VISIBLE);
            holder.binding.favorite.setVisibility(View.VISIBLE);
        }

		return holder;
	}

    @Override
    public void onResult(boolean result) {
        // Nothing is rebound here; the new value applies only to rows bound afterwards.
        showNsfw = result;
    }
}
