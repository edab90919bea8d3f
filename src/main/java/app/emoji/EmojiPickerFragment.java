/*
 * Shows a dialog grid of a subreddit's emojis, loaded through EmojiMapLoader, that the user can
 * filter by name and tap to choose. onCreate reads the arguments set by newInstance,
 * onCreateDialog builds the view binding that onCreateView then reuses, and onViewCreated installs
 * the adapter, shows the spinner and starts loader 0. onLoadFinished stores the emoji list and
 * submits it through applyFilter, which either passes the whole list or runs an EmojiFilterTask on
 * the CPU executor. A tap posts an EmojiPair with the pick context on the default EventBus and
 * dismisses the dialog.
 */
package app.emoji;

import org.apache.commons.lang3.StringUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.TooltipCompat;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AppSettings;
import app.async.ManagedTask;
import app.binding.EmojiItemBinding;
import app.binding.EmojiPickerBinding;
import app.ui.dialog.BaseDialog;
import app.util.TaskExecutors;
import app.text.SimpleTextWatcher;

import com.syrevo.android.reddit.richtext.EmojiInfo;
import com.syrevo.android.redditdonation.R;
import com.bumptech.glide.Glide;

import emoji.EmojiPair;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmojiPickerFragment extends BaseDialog implements LoaderManager.LoaderCallbacks<Map<String,EmojiInfo>> {
    private String subreddit;
    private PickContext pickContext;
    /**
     * Passed unchanged to EmojiMapLoader, which keeps only emojis matching these bits.
     */
    private int filterFlags;

    private EmojiPickerBinding binding;

    /**
     * Unfiltered list from the last load; null until onLoadFinished, and applyFilter returns early
     * while it is null.
     */
    private List<EmojiInfo> emojis;

    private void showProgress() {
        if (!isAdded()) return;
        binding.loadingFrame.setVisibility(View.VISIBLE);
        binding.contentLayout.setVisibility(View.GONE);
    }

    private void applyFilter() {
        if (!isAdded() || emojis == null) return;
        final EmojiAdapter adapter = (EmojiAdapter) binding.recyclerView.getAdapter();
        if (adapter == null) return;

        // An empty filter submits the full list at once, with no background task.
        if (TextUtils.isEmpty(binding.filterText.getText())) {
            adapter.submitList(emojis);

        } else {
            final String filter = binding.filterText.getText().toString();
            // Each non-empty text change starts its own task, and each task submits its own result
            // when done.
            TaskExecutors.executeOnCpu(
                    new EmojiFilterTask(emojis, adapter),
                    filter
            );
        }
    }

    /**
     * Filters by case-insensitive substring of the name, e.g. "cat" keeps "BigCat"; the adapter is
     * held weakly so a task outliving it submits nothing.
     */
    private static class EmojiFilterTask extends ManagedTask<String, Void, List<EmojiInfo>> {
        private final List<EmojiInfo> emojiList;
        private final WeakReference<EmojiAdapter> adapterRef;

        public EmojiFilterTask(List<EmojiInfo> emojiList, EmojiAdapter adapter) {
            this.emojiList = emojiList;
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        protected List<EmojiInfo> doInBackground2(String... filters) {
            List<EmojiInfo> result = new ArrayList<>();
            for (EmojiInfo v : emojiList) {
                // Only the first filter argument is used; StringUtils returns false when the name
                // is null, so such emojis never match.
                if (StringUtils.containsIgnoreCase(v.getName(), filters[0])) {
                    result.add(v);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<EmojiInfo> result) {
            final EmojiAdapter adapter = adapterRef.get();
            if (adapter == null) return;

            adapter.submitList(result);
        }
    }

    private void showContent() {
        if (!isAdded()) return;
        binding.loadingFrame.setVisibility(View.GONE);
        binding.contentLayout.setVisibility(View.VISIBLE);
    }

    private View createView() {
        // Inflated with no parent because the root becomes the AlertDialog's view.
        binding = EmojiPickerBinding.inflate(requireActivity().getLayoutInflater(), null, false);

        binding.titleText.setText(getString(R.string.r_subreddit_emojis, subreddit));

        // Every keystroke reruns applyFilter, which does nothing until the first load has
        // finished.
        binding.filterText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                applyFilter();
            }
        });

        return binding.getRoot();
    }

    public static EmojiPickerFragment newInstance(final String subreddit, final PickContext pickContext, final int flags) {
        final EmojiPickerFragment f = new EmojiPickerFragment();
        Bundle args = new Bundle();
        args.putString("subreddit", subreddit);
        // The enum is stored by constant name and restored with valueOf in onCreate, so renaming a
        // PickContext constant breaks restoring saved arguments.
        args.putString("pickContext", pickContext.name());
        args.putInt("filterFlags", flags);
        f.setArguments(args);
        return f;
    }


    @Override
    public Loader<Map<String, EmojiInfo>> onCreateLoader(int id, Bundle payload) {
        // Uses subreddit and filterFlags set in onCreate, so the loader must not be started
        // earlier.
        return new EmojiMapLoader(getActivity(), subreddit, filterFlags);
    }

    @Override
    public void onLoadFinished(Loader<Map<String, EmojiInfo>> loader, Map<String, EmojiInfo> emojiMap) {
        if (!isAdded()) return;
        final EmojiAdapter adapter = (EmojiAdapter) binding.recyclerView.getAdapter();
        if (adapter == null) return;

        // A null or empty result shows a notice and closes the picker; dismissAllowingStateLoss
        // still works if state was already saved.
        if (emojiMap == null || emojiMap.isEmpty()) {
            new AlertDialog.Builder(requireContext())
                    .setMessage(getString(R.string.no_emojis_for_subreddit, subreddit))
                    .setPositiveButton(R.string.ok, null)
                    .show();
            dismissAllowingStateLoss();
            return;
        }
        // Copies values in the map's iteration order, which the loader builds category by
        // category.
        this.emojis = new ArrayList<>(emojiMap.values());

        // Goes through applyFilter so text typed while loading is applied to the fresh list.
        applyFilter();

        showContent();
    }

    @Override
    public void onLoaderReset(Loader<Map<String, EmojiInfo>> loader) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.subreddit = requireArguments().getString("subreddit");
        this.pickContext = PickContext.valueOf(requireArguments().getString("pickContext"));
        this.filterFlags = requireArguments().getInt("filterFlags");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the binding already built for the dialog when getShowsDialog() holds; otherwise it builds
        // one.
        return getShowsDialog() && binding != null ? binding.getRoot() : createView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // binding stays null until createView() runs again. Callers that touch it return early
        // when isAdded() is false.
        binding = null;
    }

    /**
     * The emoji is read from the view tag set in onBindViewHolder and posted with this picker's
     * pickContext, and then the dialog is dismissed.
     */
    private void onEmojiClicked(View v) {
        final EmojiPickerFragment f = this;

        final EmojiInfo emoji = (EmojiInfo) v.getTag(R.id.TAG_VIEW_CLICK);
        org.greenrobot.eventbus.EventBus.getDefault()
            .post(new EmojiPair(emoji, f.pickContext));

        f.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh adapter is installed each time the view is created, laying emojis out six per
        // row.
        binding.recyclerView.setAdapter(new EmojiAdapter(this));
        binding.recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 6));

        // The spinner stays until onLoadFinished calls showContent or dismisses.
        showProgress();

        // restartLoader drops any earlier loader with id 0 and its data, so the emojis are fetched
        // again for every new view.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calling createView here fills binding before onCreateView, which then returns its root
        // instead of inflating a second layout.
        return new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), AppSettings.getInstance().getDialogTheme()))
                .setView(createView())
                .setNegativeButton(R.string.Cancel, null)
                .create();
    }


    private static class EmojiAdapter extends ListAdapter<EmojiInfo, EmojiViewHolder> {
        private final WeakReference<EmojiPickerFragment> fragmentRef;

        /**
         * Items are matched and compared only by URL, so two emojis sharing a URL count as one
         * item in the diff.
         */
        static final DiffUtil.ItemCallback<EmojiInfo> DIFF_CALLBACK = new DiffUtil.ItemCallback<EmojiInfo>() {
            @Override
            public boolean areContentsTheSame(EmojiInfo oldItem, EmojiInfo newItem) {
                return oldItem.getUrl().equals(newItem.getUrl());
            }

            @Override
            public boolean areItemsTheSame(EmojiInfo oldItem, EmojiInfo newItem) {
                return oldItem.getUrl().equals(newItem.getUrl());
            }
        };

        public EmojiAdapter(EmojiPickerFragment f) {
            super(DIFF_CALLBACK);
            this.fragmentRef = new WeakReference<>(f);
        }

        private void onEmojiClicked(View v) {
            final EmojiPickerFragment f = fragmentRef.get();
            if (f == null) return;

            f.onEmojiClicked(v);
        }

        @Override
        public void onBindViewHolder(EmojiViewHolder holder, int position) {
            final EmojiPickerFragment f = fragmentRef.get();
            if (f == null) return;

            final EmojiInfo emoji = getItem(position);

            // The tag carries the emoji to onEmojiClicked, so the click listener set once per
            // holder sees the item bound at click time.
            holder.binding.emojiImage.setTag(R.id.TAG_VIEW_CLICK, emoji);

            holder.binding.emojiImage.setContentDescription(emoji.getName());

            TooltipCompat.setTooltipText(holder.binding.emojiImage, emoji.getFormattedName());

            // Glide.with(f) ties the image request to the fragment's lifecycle.
            Glide.with(f)
                    .load(emoji.getUrl())
                    .into(holder.binding.emojiImage);
        }

        @Override
        public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.emoji_picker_grid_item, parent, false);

            EmojiViewHolder vh = new EmojiViewHolder(itemView);
            // The listener goes through the weak fragment reference and does nothing once it is
            // gone.
            vh.binding.emojiImage.setOnClickListener(v -> onEmojiClicked(v));
            return vh;
        }
    }

    private static class EmojiViewHolder extends RecyclerView.ViewHolder {
        EmojiItemBinding binding;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            binding = EmojiItemBinding.bind(itemView);
        }
    }
}
