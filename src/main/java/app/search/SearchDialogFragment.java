/*
 * Builds the dialog from arguments set by one of the two factory methods. On a button press it
 * turns the typed query and the NSFW checkbox into a search URI and swaps a new ThreadsFragment
 * into the container of the fragment tagged "threads", adding the swap to the back stack. Toggling
 * the checkbox stores a local preference, merges it through PrefsV1Helper and locks the checkbox
 * until PrefsReceiver hears its broadcast.
 */
package app.search;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.redditdonation.R;

import app.binding.SearchDialogBinding;
import app.ixdavan.PaneTransition;
import app.prefs.sync.PrefsV1Helper;
import app.threads.ThreadsFragment;
import app.ui.dialog.BaseDialog;
import app.util.KeyboardUtils;
import app.util.RedditUrls;

import java.util.Objects;

/**
 * Search dialog. It picks between searching everywhere, searching one subreddit or a "+"-joined
 * subreddit list, and searching a galnonia. It also keeps the account's search-NSFW preference
 * in step with the checkbox.
 */
public class SearchDialogFragment extends BaseDialog {

    /**
     * Created in onCreateDialog and nulled in onDestroyView; every handler reads the query and
     * checkbox state through it.
     */
    private SearchDialogBinding binding;

    private final NsfwCheckListener nsfwCheckListener = new NsfwCheckListener();
    private final BroadcastReceiver prefsReceiver = new PrefsReceiver();

    /**
     * Ends the checkbox's pending state: it reloads the checked value from the stored preference,
     * re-enables the checkbox and hides the progress view.
     */
    private class PrefsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored, and so is a broadcast that arrives after the fragment has
            // been removed and its views may be gone.
            if (intent == null || !"com.example.android.reddit.ACTION_PREFS_V1_PATCHED_TO_SERVER".equals(intent.getAction()) || !isAdded()) {
                return;
            }

            binding.includeNsfw.setChecked(PrefsV1Helper.getBooleanPref(getContext(), "search_include_over_18", false));
            binding.includeNsfw.setEnabled(true);
            binding.includeNsfwProgress.setVisibility(View.GONE);
        }
    }

    private class NsfwCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            Context context = getContext();
            if (context == null || !isAdded()) {
                return;
            }

            // Turning the box on while the over_18 preference is unset shows a prompt with a
            // Settings shortcut. The prompt does not block the change, which is written below
            // whichever button the user picks.
            if (isChecked && !PrefsV1Helper.getBooleanPref(context, "over_18", false)) {
                new AlertDialog.Builder(context)
                        .setMessage(R.string.search_include_nsfw_requires_over_18_web_pref)
                        .setPositiveButton(R.string.settings, (dialog, which) -> openNsfwSettings(context, dialog, which))
                        .setNegativeButton(R.string.skip, null)
                        .show();
            }

            // Locked behind a progress view until PrefsReceiver gets its broadcast, so a second
            // toggle cannot start while one is pending.
            binding.includeNsfw.setEnabled(false);
            binding.includeNsfwProgress.setVisibility(View.VISIBLE);
            // Stored under the "prefsv1_" key in the "settings" file with apply, which writes
            // asynchronously, before mergeDirtySettings is called.
            context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("prefsv1_search_include_over_18", isChecked)
                    .apply();
            PrefsV1Helper.mergeDirtySettings(context);
        }

        /**
         * Opens the settings activity at the screen and entry named by the two extras. It does
         * nothing once the fragment has been removed.
         */
        private void openNsfwSettings(Context context, DialogInterface dialog, int which) {
            if (!isAdded()) {
                return;
            }

            Intent intent = new Intent(context.getApplicationContext(), RifSettingsActivity.class);
            intent.putExtra(
                    "com.example.android.reddit.EXTRA_PREFERENCE_SCREEN",
                    "REDDIT_COM_API_PREFERENCES_SCREEN"
            );
            intent.putExtra(
                    "com.example.android.reddit.EXTRA_PREFERENCE_WITHIN_SCREEN",
                    "prefsv1_over_18"
            );
            startActivity(intent);
        }
    }

    /**
     * Searches one subreddit or a "+"-joined list with the current query and checkbox state,
     * always over TimeRange.ALL. The sort goes to the new ThreadsFragment and is not passed to the
     * URI builder here.
     */
    private void onSubredditSearchClicked(@NonNull String subreddit, @NonNull SearchSort sort,
                                          DialogInterface dialog, int which) {
        // Button callbacks can fire after detachment, when getParentFragmentManager would throw.
        if (!isAdded()) {
            return;
        }

        Uri uri = RedditUrls.buildSubredditSearchUri(subreddit, binding.input.getText().toString(),
                binding.includeNsfw.isChecked());
        // Throws if no fragment is tagged "threads"; its container id is where the results are
        // shown.
        int threadsFragmentContainerId = Objects.requireNonNull(getParentFragmentManager()
                .findFragmentByTag("threads")).getId();
        Fragment fragment = ThreadsFragment.newSearchInstanceWithoutMulti(uri, sort, TimeRange.ALL);
        // Reusing the "threads" tag keeps later lookups working, and the back stack entry lets
        // Back return to the previous list.
        getParentFragmentManager().beginTransaction()
                .replace(threadsFragmentContainerId, fragment, "threads")
                .addToBackStack(PaneTransition.FROM_SEARCH_OPEN_THREADS.name())
                .commit();
    }

    /**
     * Follows the same flow as the subreddit search, but the URI is scoped to the galnonia, which
     * is also passed to ThreadsFragment.newSearchInstance.
     */
    private void onGalnoniaSearchClicked(@NonNull LabeledMulti galnonia, @NonNull SearchSort sort,
                                            DialogInterface dialog, int which) {
        if (!isAdded()) {
            return;
        }

        Uri uri = RedditUrls.buildMultiSearchUri(galnonia, binding.input.getText().toString(),
                binding.includeNsfw.isChecked());
        int threadsFragmentContainerId = Objects.requireNonNull(getParentFragmentManager()
                .findFragmentByTag("threads")).getId();
        Fragment fragment = ThreadsFragment.newSearchInstance(uri, galnonia, sort, TimeRange.ALL);
        getParentFragmentManager().beginTransaction()
                .replace(threadsFragmentContainerId, fragment, "threads")
                .addToBackStack(PaneTransition.FROM_SEARCH_OPEN_THREADS.name())
                .commit();
    }

    /**
     * The sort is stored by constant name and read back with SearchSort.valueOf, so a renamed
     * constant makes onCreateDialog throw. The subreddit and the query may be null.
     */
    public static SearchDialogFragment newSubredditInstance(@Nullable String subreddit,
                                                            @NonNull SearchSort sort, @Nullable String originalQuery) {
        SearchDialogFragment f = new SearchDialogFragment();
        Bundle args = new Bundle();
        args.putString("subreddit", subreddit);
        args.putString("searchSortOption", sort.name());
        args.putString("searchQuery", originalQuery);
        f.setArguments(args);
        return f;
    }

    /**
     * These arguments carry the galnonia as a Parcelable and no subreddit, which is what selects
     * the galnonia button in onCreateDialog.
     */
    public static SearchDialogFragment newGalnoniaInstance(@NonNull LabeledMulti galnonia,
                                                              @NonNull SearchSort sort, @Nullable String originalQuery) {
        SearchDialogFragment f = new SearchDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("galnonia", galnonia);
        args.putString("searchSortOption", sort.name());
        args.putString("searchQuery", originalQuery);
        f.setArguments(args);
        return f;
    }

    /**
     * Bound to the neutral button, so it is offered in every form of the dialog, including when no
     * subreddit or galnonia was given.
     */
    private void onAllSearchClicked(@NonNull SearchSort sort,
                                    DialogInterface dialog, int which) {
        if (!isAdded()) {
            return;
        }

        Uri uri = RedditUrls.buildSearchUri(binding.input.getText().toString(),
                binding.includeNsfw.isChecked());
        int threadsFragmentContainerId = Objects.requireNonNull(getParentFragmentManager()
                .findFragmentByTag("threads")).getId();
        Fragment fragment = ThreadsFragment.newSearchInstanceWithoutMulti(uri, sort, TimeRange.ALL);
        getParentFragmentManager().beginTransaction()
                .replace(threadsFragmentContainerId, fragment, "threads")
                .addToBackStack(PaneTransition.FROM_SEARCH_OPEN_THREADS.name())
                .commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the inflated views so the fragment does not hold them once its view is
        // destroyed.
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; broadcasts sent outside that window do not reach
        // PrefsReceiver.
        requireActivity().registerReceiver(prefsReceiver, new IntentFilter("com.example.android.reddit.ACTION_PREFS_V1_PATCHED_TO_SERVER"));
    }

    @Override
    public void onPause() {
        requireActivity().unregisterReceiver(prefsReceiver);
        super.onPause();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String subreddit = requireArguments().getString("subreddit");
        LabeledMulti galnonia = requireArguments().getParcelable("galnonia");
        SearchSort sort = SearchSort.valueOf(requireArguments().getString("searchSortOption"));
        String originalQuery = requireArguments().getString("searchQuery");

        // Inflated without a parent because AlertDialog hosts the root view through setView.
        binding = SearchDialogBinding.inflate(LayoutInflater.from(requireContext()), null, false);
        if (!TextUtils.isEmpty(originalQuery)) {
            binding.input.setText(originalQuery);
        }

        // Logged-out users get a disabled checkbox with an explanatory label and no listener, so
        // this dialog changes the NSFW preference only while the user is logged in.
        if (getSettings().isLoggedIn()) {
            binding.includeNsfw.setEnabled(true);
            binding.includeNsfw.setChecked(PrefsV1Helper.getBooleanPref(
                    getContext(), "search_include_over_18", false));
            binding.includeNsfw.setOnCheckedChangeListener(nsfwCheckListener);
        } else {
            binding.includeNsfw.setEnabled(false);
            binding.includeNsfw.setText(R.string.search_include_nsfw_requires_login);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.search)
                .setView(binding.getRoot())
                .setNeutralButton(R.string.search_all, (d, w) -> onAllSearchClicked(sort, d, w));
        // For "all" in any letter case, for example "ALL", only the neutral search-everywhere
        // button is offered.
        if ("all".equalsIgnoreCase(subreddit)) {
            return builder.create();
        }

        // If both a subreddit and a galnonia are supplied, the subreddit wins.
        if (!TextUtils.isEmpty(subreddit)) {
            String buttonLabel;
            if (subreddit.contains("+")) {
                // split drops trailing empty strings, so "pics+aww" and "pics+aww+" both count 2.
                // The count picks the plural form and also fills in the label.
                int count = subreddit.split("\\+").length;
                buttonLabel = getResources().getQuantityString(R.plurals.search_n_subreddits,
                        count, count);
            } else {
                buttonLabel = getString(R.string.search_subreddit, subreddit);
            }
            builder.setPositiveButton(buttonLabel, (d, w) -> onSubredditSearchClicked(subreddit, sort, d, w));
        } else if (galnonia != null) {
            // Reached only when the subreddit is null or empty; if there is no galnonia either,
            // just the neutral button remains.
            builder.setPositiveButton(
                    getString(R.string.search_galnonia, galnonia.getName()),
                    (d, w) -> onGalnoniaSearchClicked(galnonia, sort, d, w)
            );
        }
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides any soft keyboard left up by the query field.
        KeyboardUtils.hideFragmentKeyboard(this);
    }
}
