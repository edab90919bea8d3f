/*
 * Backs a list popup of five switches, one per special subreddit row (front page, popular, all,
 * random, mod), each tied to an AppSettings flag. getView inflates or reuses a row, and bindView
 * sets its label and checked state from settings and stores the position on the switch. Toggling a
 * switch writes the matching flag and saves it. It then asks the fragment to reload its loader if
 * the weak reference still holds it.
 */
package app.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.syrevo.android.redditdonation.R;

import java.lang.ref.WeakReference;

import app.account.AppSettings;
import app.binding.SettingsSwitchBinding;

public class SubredditSettingsPopupAdapter extends ArrayAdapter<Object> implements CompoundButton.OnCheckedChangeListener {

    /**
     * Held weakly; once it is cleared, settings are still saved but no reload happens.
     */
    private final WeakReference<PickSubredditFragment> fragmentRef;
    private final LayoutInflater inflater;

    public SubredditSettingsPopupAdapter(PickSubredditFragment f) {
        super(f.requireContext(), 0);
        fragmentRef = new WeakReference<>(f);
        inflater = LayoutInflater.from(f.getContext());
    }

    private void bindView(int position, View view) {
        // The binding is cached on the view under TAG_HOLDER, so a reused view is not bound again.
        SettingsSwitchBinding b = (SettingsSwitchBinding) view.getTag(R.id.TAG_HOLDER);
        if (b == null) {
            b = SettingsSwitchBinding.bind(view);
            view.setTag(R.id.TAG_HOLDER, b);
        }

        // Prevent weird callbacks when recycling views
        b.settingsSwitch.setOnCheckedChangeListener(null);

        // Positions 0 to 4 follow the same order as the special rows in SpecialSubredditAdapter.
        switch (position) {
            case 0:
                b.settingsSwitch.setText(R.string.show_special_subreddit_frontpage);
                b.settingsSwitch.setChecked(AppSettings.getInstance().isShowSpecialSubredditFrontpage());
                break;
            case 1:
                b.settingsSwitch.setText(R.string.show_special_subreddit_popular);
                b.settingsSwitch.setChecked(AppSettings.getInstance().isShowSpecialSubredditPopular());
                break;
            case 2:
                b.settingsSwitch.setText(R.string.show_special_subreddit_all);
                b.settingsSwitch.setChecked(AppSettings.getInstance().isShowSpecialSubredditAll());
                break;
            case 3:
                b.settingsSwitch.setText(R.string.show_special_subreddit_random);
                b.settingsSwitch.setChecked(AppSettings.getInstance().isShowSpecialSubredditRandom());
                break;
            case 4:
                b.settingsSwitch.setText(R.string.show_special_subreddit_mod);
                b.settingsSwitch.setChecked(AppSettings.getInstance().isShowSpecialSubredditMod());
                break;
        }

        // Set the tag here so onCheckedChanged knows what to do
        b.settingsSwitch.setTag(R.id.TAG_VIEW_CLICK, position);

        // Wire up
        b.settingsSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Every valid position uses the same layout; anything outside 0 to 4 throws, which a count of
     * five keeps from happening.
     */
    private View createView(int position, ViewGroup parent) {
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

    private void notifySettingsChanged() {
        PickSubredditFragment f = fragmentRef.get();
        if (f != null) {
            f.reloadLoader();
        }
    }

    /**
     * Fixed at five, matching the cases handled in bindView and onCheckedChanged.
     */
    @Override public int getCount() {
        return 5;
    }

    @Override public int getViewTypeCount() {
        return 1;
    }

    @Override public int getItemViewType(int position) {
        return 0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(position, parent);
        }

        bindView(position, convertView);

        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The position comes from the tag set in bindView, which sets it before attaching this
        // listener.
        int position = (int) buttonView.getTag(R.id.TAG_VIEW_CLICK);

        // Set the user preference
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

        // Saved after each toggle, so a single change persists even if the popup closes right
        // away.
        AppSettings.getInstance().saveShowSpecialSubreddits();

        // If something changed, reload everything
        notifySettingsChanged();
    }
}
