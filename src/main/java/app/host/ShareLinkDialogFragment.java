/*
 * Dialog that shows one link and lets the user share, copy or open it; static factories put the
 * link and feature switches into the arguments Bundle. onCreateView inflates the binding, then
 * readArguments, applyDialogTitle and setupButtons run in that order, because the later steps read
 * the binding and urlList set earlier. Each time the link changes, a background ResolveTypeTask
 * stores a browser mode for Go and the link may be prefetched. With a URL list, prev and next step
 * through parallel lists; share, copy and go send currentUrlString.
 */
package app.host;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanMessage;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.MessageThing;

import app.account.AppSettings;
import app.account.Preferences;
import app.async.CancelableTask;
import app.async.ManagedTask;
import app.binding.UrlDialogBinding;
import app.links.LinkRouter;
import app.ixdavan.PaneTransition;
import app.util.RedditEndpoints;
import app.text.SimpleTextWatcher;
import app.threads.ListingSort;
import app.ui.dialog.BaseDialog;
import app.util.BundleArgs;
import app.util.ClipboardUtils;
import app.util.RedditUrls;
import app.util.ShareUtils;
import app.util.TaskExecutors;
import theme.ThemeUtils;
import browser.ExternalBrowserMode;
import browser.ExternalBrowserRules;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.syrevo.android.redditdonation.R;

public class ShareLinkDialogFragment extends BaseDialog implements View.OnClickListener {
    /**
     * Shared with every ResolveTypeTask this dialog starts and cancelled in onDestroyView, so
     * pending browser-mode lookups end with the view.
     */
    private final CancelableTask.TaskHandle taskHandle;
    private Uri uri;
    private String shareTitle;
    /**
     * Parallel to anchorTextList; set only through newUrlList, and its presence decides whether
     * prev and next are shown.
     */
    private ArrayList<String> urlList;
    private ArrayList<String> anchorTextList;
    /**
     * Stays in range because updateNavButtons disables prev at 0 and next at the last entry.
     */
    private int urlListIndex;
    private Runnable onGoListener;
    /**
     * Read only when Go is enabled; true sends Go straight to an external browser.
     */
    private boolean goExternalBrowser;
    /**
     * Filled asynchronously by ResolveTypeTask; null until the first lookup finishes and passed as
     * it is to LinkHandler.openUrl.
     */
    private ExternalBrowserMode browserMode;
    /**
     * Non-null only while the thread-sort checkbox is checked; currentUrlString then ignores
     * contextQuery.
     */
    private ListingSort threadSort;
    private String threadSortTime;
    private String shareSubject;
    /**
     * Either empty or "?context=<input>", appended only when no thread sort is set.
     */
    private String contextQuery = "";
    /**
     * Null after onDestroyView; refreshContent checks it before writing the URL text.
     */
    private UrlDialogBinding binding;

    public ShareLinkDialogFragment() {
        this.taskHandle = CancelableTask.TaskHandle.cancelPreviousHandle();
        // Below API 23 the constructor returns early and the default dialog style stays; only the
        // task handle is set.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        setStyle(STYLE_NORMAL, ThemeUtils.getDialogTheme(AppSettings.getInstance().getTextSize()));
    }

    private void refreshContent() {
        String s = this.urlList.get(this.urlListIndex);
        String s2 = this.anchorTextList.get(this.urlListIndex);
        Uri build = Uri.parse(s);
        this.uri = build;
        if (TextUtils.isEmpty(build.getAuthority())) {
            this.uri = this.uri.buildUpon().authority("www.reddit.com").scheme("https").build();
        }
        UrlDialogBinding urlDialogBinding = this.binding;
        if (urlDialogBinding != null) {
            urlDialogBinding.url.setText(this.uri.toString());
        }
        if (!TextUtils.isEmpty(s2)) {
            requireDialog().setTitle(s2);
        } else {
            requireDialog().setTitle(R.string.url);
        }
        updateNavButtons();
        loadLinkType();
        routeCurrentLink();
    }

    /**
     * Returns i unchanged when it is below the list size; otherwise the position of the first
     * entry equal to s, or else the last position. E.g. with 3 entries, i=5 and s equal to the
     * second entry gives 1; with no match it gives 2; an empty list gives -1.
     */
    private static int clampIndex(ArrayList<String> arrayList, int i, String s) {
        ArrayList<String> arrayList2 = new ArrayList<>(arrayList);
        int size = arrayList2.size();
        if (i < size) {
            return i;
        }
        int i2 = 0;
        for (String str : arrayList2) {
            if (str.equals(s)) {
                return i2;
            }
            i2++;
        }
        return size - 1;
    }

    private String currentUrlString() {
        // Sort and context are never combined: the sort branch returns a canonicalized URL built
        // from uri alone. No factory here enables both.
        if (this.threadSort != null) {
            return RedditUrls.canonicalizeWithUser(this.threadSort.appendTo(this.uri, this.threadSortTime)).toString();
        }
        return this.uri.toString() + this.contextQuery;
    }

    /**
     * Share, copy and go default to enabled, context and thread sort to disabled, when their
     * argument is absent. A disabled button gets no listener, so shareSubject, shareTitle and
     * goExternalBrowser are read only for buttons that can fire.
     */
    private void setupButtons() {
        if (requireArguments().getBoolean("enableShare", true)) {
            this.binding.share.setOnClickListener(this);
            this.shareSubject = BundleArgs.getString(getArguments(), "shareSubject", getString(R.string.link_i_saw_on_reddit));
            this.shareTitle = BundleArgs.getString(getArguments(), "shareTitle", getString(R.string.share_url));
        } else {
            this.binding.share.setEnabled(false);
        }
        if (requireArguments().getBoolean("enableCopy", true)) {
            this.binding.copy.setOnClickListener(this);
        } else {
            this.binding.copy.setEnabled(false);
        }
        if (requireArguments().getBoolean("enableGo", true)) {
            this.binding.go.setOnClickListener(this);
            this.goExternalBrowser = requireArguments().getBoolean("goExternalBrowser");
        } else {
            this.binding.go.setEnabled(false);
        }
        if (requireArguments().getBoolean("enableContext", false)) {
            this.binding.contextInput.setVisibility(View.VISIBLE);
            this.binding.contextLabel.setVisibility(View.VISIBLE);
            this.binding.contextInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override // android.text.TextWatcher
                public void afterTextChanged(Editable editable) {
                    // E.g. typing "3" makes contextQuery "?context=3"; clearing the field removes
                    // it.
                    if (TextUtils.isEmpty(editable)) {
                        ShareLinkDialogFragment.this.contextQuery = "";
                    } else {
                        ShareLinkDialogFragment.this.contextQuery = "?context=" + editable;
                    }
                    ShareLinkDialogFragment.this.binding.url.setText(ShareLinkDialogFragment.this.currentUrlString());
                }
            });
        }
        if (requireArguments().getBoolean("enableThreadSort", false)) {
            this.binding.threadSortCheckbox.setVisibility(View.VISIBLE);
            this.binding.threadSortCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> onSortToggled(buttonView,isChecked));
        }
        // Needs the urlList that readArguments set earlier; without a list the navigation row is
        // hidden and updateNavButtons is not called.
        if (this.urlList != null) {
            this.binding.linkNavLayout.setVisibility(View.VISIBLE);
            this.binding.next.setOnClickListener(this);
            this.binding.prev.setOnClickListener(this);
            updateNavButtons();
            return;
        }
        this.binding.linkNavLayout.setVisibility(View.GONE);
    }

    /**
     * Title priority: a "dialogTitle" string, then a non-zero "dialogTitleId", then the generic
     * URL title. newUrlList passes anchor text, which may be null and then falls through.
     */
    private void applyDialogTitle() {
        String string = requireArguments().getString("dialogTitle");
        if (string != null) {
            requireDialog().setTitle(string);
            return;
        }
        int i = requireArguments().getInt("dialogTitleId");
        if (i != 0) {
            requireDialog().setTitle(i);
        } else {
            requireDialog().setTitle(R.string.url);
        }
    }

    /**
     * Must run after the binding is inflated, since it writes the URL text, and before
     * setupButtons, which reads urlList.
     */
    private void readArguments() {
        this.uri = (Uri) requireArguments().getParcelable("uri");
        if (!RedditUrls.isMailtoUri(this.uri) && TextUtils.isEmpty(this.uri.getAuthority())) {
            this.uri = this.uri.buildUpon().authority("www.reddit.com").scheme("https").build();
        }
        this.urlList = requireArguments().getStringArrayList("urlList");
        this.anchorTextList = requireArguments().getStringArrayList("anchorTextList");
        this.urlListIndex = requireArguments().getInt("urlListIndex");
        this.binding.url.setText(this.uri.toString());
        loadLinkType();
        routeCurrentLink();
    }

    /**
     * Checking reads the sort option and time from settings at that moment; unchecking clears
     * both, so the URL falls back to the plain URI plus context.
     */
    private void onSortToggled(CompoundButton compoundButton, boolean z) {
        String str;
        if (z) {
            this.threadSort = getSettings().getThreadSortOption();
            str = getSettings().getThreadSortTime();
        } else {
            str = null;
            this.threadSort = null;
        }
        this.threadSortTime = str;
        this.binding.url.setText(currentUrlString());
    }

    /**
     * Raldevan and message permalinks allow copy only; share and go are disabled.
     */
    public static ShareLinkDialogFragment newRaldevanConversation(RaldevanConversation raldevanConversation) {
        ShareLinkDialogFragment shareLinkDialogFragment = new ShareLinkDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("uri", raldevanConversation.getPermalink());
        bundle.putBoolean("enableShare", false);
        bundle.putBoolean("enableGo", false);
        bundle.putInt("dialogTitleId", R.string.message_permalink);
        shareLinkDialogFragment.setArguments(bundle);
        return shareLinkDialogFragment;
    }

    public static ShareLinkDialogFragment newRaldevanMessage(RaldevanConversation raldevanConversation, RaldevanMessage raldevanMessage) {
        ShareLinkDialogFragment shareLinkDialogFragment = new ShareLinkDialogFragment();
        Bundle bundle = new Bundle();
        // The path "mail/perma/<conversation>/<message>" is the four-segment form
        // RedditLinkClassifier reports as RALDEVAN_MESSAGE.
        bundle.putParcelable("uri", RedditEndpoints.RALDEVAN_BASE_URI.buildUpon().appendPath("mail").appendPath("perma").appendPath(raldevanConversation.getId()).appendPath(raldevanMessage.getId()).build());
        bundle.putBoolean("enableShare", false);
        bundle.putBoolean("enableGo", false);
        bundle.putInt("dialogTitleId", R.string.message_permalink);
        shareLinkDialogFragment.setArguments(bundle);
        return shareLinkDialogFragment;
    }

    /**
     * Go opens the permalink in an external browser, and the context field can append a
     * "?context=" value.
     */
    public static ShareLinkDialogFragment newCommentPermalink(CommentThing commentThing) {
        ShareLinkDialogFragment shareLinkDialogFragment = new ShareLinkDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("uri", RedditUrls.buildCommentUri(commentThing));
        bundle.putBoolean("goExternalBrowser", true);
        bundle.putBoolean("enableContext", true);
        bundle.putInt("dialogTitleId", R.string.comment_permalink);
        shareLinkDialogFragment.setArguments(bundle);
        return shareLinkDialogFragment;
    }

    /**
     * Builds "/message/messages/<id>" on RedditEndpoints.BASE_URI, which RedditLinkClassifier
     * reports as MESSAGE_INBOX when the id has only letters, digits or underscores.
     */
    public static ShareLinkDialogFragment newMessagePermalink(MessageThing messageThing) {
        ShareLinkDialogFragment shareLinkDialogFragment = new ShareLinkDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("uri", RedditEndpoints.BASE_URI.buildUpon().appendPath("message").appendPath("messages").appendPath(messageThing.getId()).build());
        bundle.putBoolean("enableShare", false);
        bundle.putBoolean("enableGo", false);
        bundle.putInt("dialogTitleId", R.string.message_permalink);
        shareLinkDialogFragment.setArguments(bundle);
        return shareLinkDialogFragment;
    }

    public static ShareLinkDialogFragment newUrlList(ArrayList<String> arrayList, ArrayList<String> arrayList2, int i, String str) {
        int clampIndex = clampIndex(arrayList, i, str);
        String str2 = arrayList.get(clampIndex);
        if (TextUtils.isEmpty(str2)) {
            str2 = "https://www.reddit.com";
        }
        ShareLinkDialogFragment shareLinkDialogFragment = new ShareLinkDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("urlList", arrayList);
        bundle.putStringArrayList("anchorTextList", arrayList2);
        bundle.putInt("urlListIndex", clampIndex);
        bundle.putParcelable("uri", Uri.parse(str2));
        bundle.putString("dialogTitle", arrayList2.get(clampIndex));
        shareLinkDialogFragment.setArguments(bundle);
        return shareLinkDialogFragment;
    }

    /**
     * Go opens externally, and the thread-sort checkbox can add the user's sort to the shared URL.
     */
    public static ShareLinkDialogFragment newSubredditLink(String str) {
        ShareLinkDialogFragment shareLinkDialogFragment = new ShareLinkDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("uri", RedditUrls.buildSubredditUri(str));
        bundle.putBoolean("goExternalBrowser", true);
        bundle.putBoolean("enableThreadSort", true);
        bundle.putInt("dialogTitleId", R.string.subreddit_link);
        shareLinkDialogFragment.setArguments(bundle);
        return shareLinkDialogFragment;
    }

    private void routeCurrentLink() {
        Preferences preferences = Preferences.getInstance();
        // Only prefetches: skipped in low-bandwidth mode, with prefetching off, or when the host
        // activity is not a LinkRouter; runs for the first link and after each list step.
        if (!preferences.isLowBandwidthMode() && preferences.isPrefetchLinksEnabled()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof LinkRouter) {
                ((LinkRouter) activity).getLinkServiceHelper().prefetch(this.uri, null, null);
            }
        }
    }

    private void showNextUrl() {
        // No bounds check; the button that would step past either end is already disabled by
        // updateNavButtons.
        this.urlListIndex++;
        refreshContent();
    }

    private void showPreviousUrl() {
        this.urlListIndex--;
        refreshContent();
    }

    private void loadLinkType() {
        // Each call starts a new task on the fetch executor; browserMode changes when it
        // completes.
        TaskExecutors.executeOnFetch(new ResolveTypeTask(this));
    }

    private void updateNavButtons() {
        // E.g. index 0 in a list of 3 disables prev, enables next and passes 1 and 3 to the
        // link_i_of_n text; a one-entry list disables both.
        if (this.urlListIndex == 0) {
            this.binding.prev.setEnabled(false);
        } else {
            this.binding.prev.setEnabled(true);
        }
        if (this.urlListIndex == this.urlList.size() - 1) {
            this.binding.next.setEnabled(false);
        } else {
            this.binding.next.setEnabled(true);
        }
        this.binding.linkIndex.setText(getString(R.string.link_i_of_n, Integer.valueOf(this.urlListIndex + 1), Integer.valueOf(this.urlList.size())));
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.binding = UrlDialogBinding.inflate(layoutInflater, viewGroup, false);
        readArguments();
        applyDialogTitle();
        setupButtons();
        return this.binding.getRoot();
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        // Cancels pending lookups before the view is destroyed, then drops the binding after super
        // returns.
        this.taskHandle.cancel();
        super.onDestroyView();
        this.binding = null;
    }

    public void setOnGoListener(Runnable runnable) {
        this.onGoListener = runnable;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Share, copy and go end by dismissing the dialog; prev and next keep it open, and other
        // ids do nothing.
        PaneTransition paneTransition;
        if (view.getId() == R.id.share) {
            ShareUtils.share(this, currentUrlString(), this.shareSubject, this.shareTitle);
        } else if (view.getId() == R.id.copy) {
            ClipboardUtils.copyToClipboard(getContext(), null, currentUrlString());
            Toast.makeText(getActivity(), R.string.copied_url, Toast.LENGTH_SHORT).show();
        } else if (view.getId() == R.id.go) {
            FragmentActivity activity = getActivity();
            FragmentManager fragmentManager = null;
            // Inside MainActivity, openUrl gets the parent fragment manager and a pane transition;
            // elsewhere both are null.
            if (activity instanceof MainActivity) {
                fragmentManager = getParentFragmentManager();
                paneTransition = PaneTransition.FROM_COMMENTS_OPEN_BROWSER;
            } else {
                paneTransition = null;
            }
            if (this.goExternalBrowser) {
                LinkHandler.openExternally(currentUrlString(), getActivity());
            } else {
                // Uses whatever browserMode the last finished ResolveTypeTask left, null if no
                // lookup has finished yet.
                LinkHandler.openUrl(currentUrlString(), null, this.browserMode, null, null, false, null, fragmentManager, getActivity(), paneTransition);
            }
            // The listener runs after the link is opened and before dismiss.
            Runnable runnable = this.onGoListener;
            if (runnable != null) {
                runnable.run();
            }
        } else if (view.getId() == R.id.next) {
            showNextUrl();
            return;
        } else if (view.getId() == R.id.prev) {
            showPreviousUrl();
            return;
        } else {
            return;
        }
        dismiss();
    }

    /**
     * Looks up the external browser mode for the fragment's uri off the main thread. Holding the
     * fragment weakly and sharing its task handle keeps a closed dialog from being retained and
     * lets onDestroyView cancel the lookup.
     */
    private static class ResolveTypeTask extends ManagedTask<Void, Void, ExternalBrowserMode> {
        private final WeakReference<ShareLinkDialogFragment> fragmentRef;

        public ResolveTypeTask(ShareLinkDialogFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            setHandle(fragment.taskHandle);
        }

        @Override // app.async.ManagedTask
        protected ExternalBrowserMode doInBackground2(Void... voidArr) {
            ShareLinkDialogFragment fragment = this.fragmentRef.get();
            // uri is read when the task runs; a fragment already collected yields NONE.
            if (fragment != null) {
                return ExternalBrowserRules.getBrowserMode(fragment.uri, fragment.getContext());
            }
            return ExternalBrowserMode.NONE;
        }

        @Override // app.async.ManagedTask
        protected void onPostExecute(ExternalBrowserMode resolveType) {
            super.onPostExecute(resolveType);
            ShareLinkDialogFragment fragment = this.fragmentRef.get();
            // The result is kept only while the fragment is added and the task not cancelled; a
            // null result leaves browserMode unchanged.
            if (fragment != null && fragment.isAdded() && !this.isCancelled() && resolveType != null) {
                fragment.browserMode = resolveType;
            }
        }
    }
}
