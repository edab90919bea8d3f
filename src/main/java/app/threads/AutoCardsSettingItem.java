/*
 * A dismissible header card in the thread listing, built from the inline notification layout, that
 * offers two buttons. The settings button opens the settings activity on the appearance screen,
 * scrolled to the auto-cards-for-images preference. The other button removes this header from the
 * fragment's thread adapter, turns auto cards on, saves settings and shows a reminder dialog. The
 * fragment is held only weakly, so each click fetches it again and does nothing if it is gone.
 */
package app.threads;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import app.account.AppSettings;
import app.zalmevex.PaddingViewHolder;
import app.zalmevex.ThingAdapter;
import app.binding.InlineNotificationBinding;

import com.syrevo.android.reddit.layout.recyclerview.StaggeredGridAdapter;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.redditdonation.R;

import java.lang.ref.WeakReference;

public class AutoCardsSettingItem extends StaggeredGridAdapter<PaddingViewHolder> {

    /**
     * Weak so this header never keeps a destroyed fragment alive; both click handlers return early
     * when it has been cleared.
     */
    private final WeakReference<ThreadsFragment> fragmentRef;

    public AutoCardsSettingItem(ThreadsFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public long getItemId() {
        // Returns the same constant for every instance.
        return 2131362682L;
    }

    @Override
    protected PaddingViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        InlineNotificationBinding binding = InlineNotificationBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        binding.settings.setOnClickListener(this::openAppearanceSettings);
        // Despite the view's name, this button does not just dismiss; it also enables auto cards.
        binding.dismiss.setOnClickListener(this::enableAutoCards);
        return new PaddingViewHolder(binding.getRoot());
    }

    @Override
    protected void onCurrentHolderChanged(PaddingViewHolder viewHolder) {}

    @Override
    public int getItemViewType() {
        return R.id.recycled_view_set_item_id_auto_threads_cards_header;
    }

    private void openAppearanceSettings(View v) {
        ThreadsFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        Intent intent = new Intent(fragment.requireContext(), RifSettingsActivity.class);
        intent.putExtra("com.example.android.reddit.EXTRA_PREFERENCE_SCREEN", "APPEARANCE_SCREEN");
        intent.putExtra("com.example.android.reddit.EXTRA_PREFERENCE_WITHIN_SCREEN",
                "AUTO_THREADS_CARDS_FOR_IMAGES_ENUM");
        fragment.startActivity(intent);
    }

    private void enableAutoCards(View v) {
        ThreadsFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        ThingAdapter adapter = fragment.getThreadAdapter();
        if (adapter == null) {
            return;
        }
        // The header leaves the adapter before the setting is saved, and nothing happens when the
        // adapter is null.
        adapter.removeHeader(this);
        AppSettings.getInstance().setAutoCardsEnabled(true);
        AppSettings.getInstance().save();
        // The dialog is not cancelable, so only its OK button closes it.
        new AlertDialog.Builder(v.getContext())
                .setMessage(R.string.auto_cards_for_images_appearance_settings_reminder_message)
                .setPositiveButton(R.string.ok, null)
                .setCancelable(false)
                .show();
    }
}
