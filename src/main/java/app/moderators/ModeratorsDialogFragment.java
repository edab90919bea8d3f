/*
 * Shows a subreddit's moderators either as a dialog or as an embedded view. The name travels in
 * the fragment arguments and is read in onCreate, and a fragment-scoped view model supplies a
 * LiveData that refills the adapter whenever a list arrives. In dialog mode onCreateDialog builds
 * the content first, and onCreateView hands back that same view.
 */
package app.moderators;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.syrevo.android.reddit.things.objects.UserList;
import com.syrevo.android.redditdonation.R;

import app.binding.SubredditModsDialogBinding;
import browser.ExternalBrowserMode;
import app.ui.dialog.BaseDialog;
import app.host.LinkHandler;
import app.util.RedditUrls;

public class ModeratorsDialogFragment extends BaseDialog {
    private ModeratorsAdapter adapter;
    private String subreddit;
    private SubredditModsDialogBinding binding;

    /**
     * Results can arrive after the fragment is detached, so they are dropped then; a null list
     * keeps the entries already shown, and a new list replaces rather than appends.
     */
    private void showModerators(UserList mods) {
        if (!isAdded()) {
            return;
        }
        if (mods != null) {
            adapter.clear();
            adapter.addAll(mods.getChildren());
            adapter.notifyDataSetChanged();
        }
    }

    private View createContentView() {
        binding = SubredditModsDialogBinding.inflate(LayoutInflater.from(getActivity()), null, false);

        // The in-layout title is hidden in dialog mode because the AlertDialog already shows the
        // same text as its title.
        binding.title.setVisibility(getShowsDialog() ? View.GONE : View.VISIBLE);
        binding.title.setText(getString(R.string.r_subreddit_mods, subreddit));

        binding.moderatorsContainer.setOnClickListener(this::openSubreddit);

        adapter = new ModeratorsAdapter(getContext(), 0);
        binding.list.setAdapter(adapter);

        return binding.getRoot();
    }

    private void openSubreddit(View view) {
        // Passes "/r/" plus the subreddit name as the first argument of buildComposeMessageUri,
        // the other two null, and opens the result through LinkHandler without an external
        // browser.
        LinkHandler.openLink(RedditUrls.buildComposeMessageUri("/r/" + subreddit, null, null).toString(),
                null,
                ExternalBrowserMode.NONE,
                null,
                null,
                false,
                null,
                null,
                getActivity(),
                null);
    }

    public static ModeratorsDialogFragment newInstance(String subreddit) {
        ModeratorsDialogFragment f = new ModeratorsDialogFragment();

        Bundle args = new Bundle();
        args.putString("subreddit", subreddit);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // binding is null here when the fragment is embedded or after onDestroyView cleared it,
        // and then a fresh view is built.
        if (getShowsDialog() && binding != null) {
            return binding.getRoot();
        }

        return createContentView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the old view tree and makes the next onCreateView build a
        // new one.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ViewModelProvider(this) keeps the view model across configuration changes, and observing
        // with the view lifecycle owner stops delivery once the view is destroyed.
        ModeratorsViewModel viewModel = new ViewModelProvider(this).get(ModeratorsViewModel.class);
        LiveData<UserList> moderators = viewModel.getModerators(subreddit);
        moderators.observe(getViewLifecycleOwner(), this::showModerators);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(getString(R.string.r_subreddit_mods, subreddit))
                .setView(createContentView())
                .setPositiveButton(R.string.done, null)
                .create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subreddit = requireArguments().getString("subreddit");
    }
}
