/*
 * Backs a five-row list of switches, each showing and editing one special subreddit visibility
 * flag in AppSettings. getView reuses or inflates a row, then bindSwitch loads the current flag
 * into the switch and tags the switch with its position. When the user flips it, onCheckedChanged
 * reads that tag back to pick which setter to call, saves the preferences and tells the picker
 * fragment through a weak reference.
 */
package com.syrevo.android.reddit.reddits;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.account.AppSettings;
import com.syrevo.android.redditdonation.R;

import java.lang.ref.WeakReference;

public class PickRedditSettingsAdapter
		extends ArrayAdapter<Object>
		implements CompoundButton.OnCheckedChangeListener {

	private final LayoutInflater inflater;
	/**
	 * Held weakly so the adapter does not keep the dialog fragment alive; notifyHost does nothing
	 * once the fragment is gone.
	 */
	private final WeakReference<RedditPickerDialogFragment> fragmentRef;

	public PickRedditSettingsAdapter(RedditPickerDialogFragment fragment) {
		// Resource id 0 is passed because getView inflates its own row layout instead of letting
		// ArrayAdapter do it.
		super(fragment.N0(), 0);
		fragmentRef = new WeakReference<>(fragment);
		inflater = LayoutInflater.from(fragment.N0());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView == null
				? createItemView(position, parent)
				: convertView;
		bindSwitch(position, view);
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// A single view type lets the list hand any recycled row to any position, which works
		// because every row uses the same layout.
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	private View createItemView(int position, ViewGroup parent) {
		// Only positions 0 to 4 are valid, matching getCount; any other position throws.
		switch (position) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				return inflater.inflate(R.layout.pick_subreddit_settings_popup_item, parent, false);
			default:
				throw new IllegalArgumentException("Bad position " + position);
		}
	}

	private void bindSwitch(int position, View view) {
		// The holder is cached on the row view, so recycled rows skip the ButterKnife lookup.
		SwitchViewHolder holder = (SwitchViewHolder) view.getTag(R.id.TAG_HOLDER);
		if (holder == null) {
			holder = new SwitchViewHolder(view);
			view.setTag(R.id.TAG_HOLDER, holder);
		}

		// Detaching the listener before setChecked keeps the programmatic change from firing
		// onCheckedChanged, which would write the same value back and save preferences on every
		// bind.
		holder.settingsSwitch.setOnCheckedChangeListener(null);
		switch (position) {
			case 0:
				holder.settingsSwitch
						.setText(R.string.show_special_subreddit_frontpage);
				holder.settingsSwitch
						.setChecked(AppSettings.getInstance().isShowSpecialSubredditFrontpage());
				break;
			case 1:
				holder.settingsSwitch
						.setText(R.string.show_special_subreddit_popular);
				holder.settingsSwitch
						.setChecked(AppSettings.getInstance().isShowSpecialSubredditPopular());
				break;
			case 2:
				holder.settingsSwitch
						.setText(R.string.show_special_subreddit_all);
				holder.settingsSwitch
						.setChecked(AppSettings.getInstance().isShowSpecialSubredditAll());
				break;
			case 3:
				holder.settingsSwitch
						.setText(R.string.show_special_subreddit_random);
				holder.settingsSwitch
						.setChecked(AppSettings.getInstance().isShowSpecialSubredditRandom());
				break;
			case 4:
				holder.settingsSwitch
						.setText(R.string.show_special_subreddit_mod);
				holder.settingsSwitch
						.setChecked(AppSettings.getInstance().isShowSpecialSubredditMod());
				break;
		}
		// The position tells the shared listener which setting the switch controls
		holder.settingsSwitch.setTag(R.id.TAG_VIEW_CLICK, position);
		holder.settingsSwitch.setOnCheckedChangeListener(this);
	}

	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The tag is the Integer set in bindSwitch; for example, turning off row 2 calls
		// setShowSpecialSubredditAll(false).
		int position = (int) buttonView.getTag(R.id.TAG_VIEW_CLICK);
		switch (position) {
			case 0:
				AppSettings.getInstance().setShowSpecialSubredditFrontpage(isChecked);
				break;
			case 1:
				AppSettings.getInstance().setShowSpecialSubredditPopular(isChecked);
				break;
			case 2:
				AppSettings.getInstance().setShowSpecialSubredditAll(isChecked);
				break;
			case 3:
				AppSettings.getInstance().setShowSpecialSubredditRandom(isChecked);
				break;
			case 4:
				AppSettings.getInstance().setShowSpecialSubredditMod(isChecked);
				break;
		}
		// Preferences are saved after every single toggle, before the fragment is told.
		AppSettings.getInstance().savePreferences();
		notifyHost();
	}

	static class SwitchViewHolder {
		@BindView(R.id.settings_switch)
		SwitchCompat settingsSwitch;

		SwitchViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	private void notifyHost() {
		RedditPickerDialogFragment fragment = fragmentRef.get();
		if (fragment != null) {
			fragment.onSpecialSubredditSettingsChanged();
		}
	}
}
