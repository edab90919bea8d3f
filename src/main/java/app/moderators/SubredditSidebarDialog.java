/*
 * Shows a subreddit's sidebar, subscriber count, front-page toggle, share and moderator actions
 * and the logged-in user's flair, either inside an AlertDialog or as a plain view when
 * getShowsDialog() is false, where dismissing closes the main activity's right drawer. The
 * subreddit name is read from the arguments in onCreate; both display paths build the same binding
 * through createContentView. onViewCreated observes the view model's LiveData, so each new value
 * passes through bindSidebar. While started, the fragment receives EventBus events that re-render
 * the description, re-fetch the data or update the flair label. After flair text is set, a
 * one-shot layout listener caps its width from the measured sizes of its neighbours.
 */
package app.moderators;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import app.account.AppSettings;
import app.binding.SidebarDialogBinding;
import app.comments.CommentLinkMovementMethod;
import app.emoji.EmojiRichText;
import app.flair.UserFlairDialogFragment;
import app.holder.ValueHolder;
import app.host.ShareLinkDialogFragment;
import app.multi2.UserFlairToggledEvent;
import app.multi2.FlairSavedEvent;
import app.picker.FrontpageChecker;
import app.picker.SubscribeTask;
import app.picker.UnsubscribeTask;
import app.ui.dialog.BaseDialog;
import app.util.TaskExecutors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.login.oauth2.OAuth2AccountHelper;
import com.syrevo.android.reddit.things.objects.RedditThing;
import com.syrevo.android.redditdonation.R;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.Locale;

public class SubredditSidebarDialog extends BaseDialog {
    /**
     * Created along with the fragment; toggleFrontpage passes it to the login dialog when no
     * account is logged in.
     */
    private final ActivityResultLauncher<Void> mLoginLauncher = OAuth2AccountHelper.getInstance().registerFragmentLogin(this);

    private String mSubreddit;
    private SidebarDialogBinding binding;
    /**
     * The flair fields are filled by bindSidebar, and the enabled flag also by
     * UserFlairToggledEvent; openUserFlair passes their latest values to the flair editor.
     */
    private boolean userFlairEnabled;
    private String flairText;
    private String flairCssClass;

    /**
     * Throws ClassCastException if getActivity() is not a MainActivity. It is reached only from c4/d4 when
     * getShowsDialog() is false.
     */
    private MainActivity mainActivity() {
        return (MainActivity) getActivity();
    }

    private void bindClickListeners() {
        binding.frontpageToggleContainer.setOnClickListener(this::toggleFrontpage);
        binding.shareContainer.setOnClickListener(this::openPermalink);
        binding.viewModeratorsContainer.setOnClickListener(this::openModerators);
    }

    private View createContentView() {
        // Inflating with a null parent and false leaves the root unattached, so the caller places
        // it: as the AlertDialog's view in onCreateDialog or as the fragment's view in
        // onCreateView.
        binding = SidebarDialogBinding.inflate(LayoutInflater.from(getActivity()), null, false);
        bindClickListeners();

        binding.title.setText(getString(R.string.r_subreddit, mSubreddit));

        // The switch starts from the stored front-page membership; bindSidebar never changes it.
        boolean inFrontpage = FrontpageChecker.isFrontpage(getActivity(), mSubreddit);
        binding.frontpageToggle.setChecked(inFrontpage);
        binding.frontpageToggleLabel.setText(inFrontpage ? R.string.frontpage_on : R.string.frontpage_off);

        return binding.getRoot();
    }

    private void toggleFrontpage(View view) {
        if (AppSettings.getInstance().isLoggedIn()) {
            // The switch is flipped first and then read, so the new state picks the task: an
            // unchecked switch becomes checked and starts a SubscribeTask, a checked one starts an
            // UnsubscribeTask.
            binding.frontpageToggle.toggle();
            SubscribeTask task;
            if (binding.frontpageToggle.isChecked()) {
                binding.frontpageToggleLabel.setText(R.string.frontpage_on);
                task = new SubscribeTask(mSubreddit, getActivity());
            } else {
                binding.frontpageToggleLabel.setText(R.string.frontpage_off);
                task = new UnsubscribeTask(mSubreddit, getActivity());
            }
            // UnsubscribeTask is held in the SubscribeTask variable, so both cases go through this
            // one executor call.
            TaskExecutors.executeOnPool(task);
        } else {
            OAuth2AccountHelper.getInstance().createLoginDialog(R.string.subscribe_requires_login, mLoginLauncher, this);
        }
    }

    private void openPermalink(View view) {
        // isAdded() is checked because getParentFragmentManager() throws once the fragment is not
        // attached.
        if (isAdded()) ShareLinkDialogFragment.newSubredditLink(mSubreddit).show(getParentFragmentManager(), "permalink");
    }

    private void openModerators(View view) {
        if (isAdded()) ModeratorsDialogFragment.newInstance(mSubreddit).show(getParentFragmentManager(), "moderators");
    }

    private void openUserFlair(View view) {
        UserFlairDialogFragment.newInstance(mSubreddit, userFlairEnabled, flairText, flairCssClass)
                .show(getParentFragmentManager(), "user_flair");
    }

    private void showFlairNotAssignable(View view) {
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.user_flair_not_assignable)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static SubredditSidebarDialog newInstance(String subreddit) {
        SubredditSidebarDialog dialog = new SubredditSidebarDialog();
        Bundle args = new Bundle();
        // Read back under the same key in onCreate.
        args.putString("subreddit", subreddit);
        dialog.setArguments(args);
        return dialog;
    }

    private void bindSidebar(RedditThing thing) {
        // The body is shown even when the value is null, so the error message can be seen.
        binding.sidebarBody.setVisibility(View.VISIBLE);
        if (thing != null) {
            NumberFormat subscriberNumberFormat = NumberFormat.getIntegerInstance(Locale.getDefault());
            // Grouping follows the default locale; for example 1234567 subscribers shows as
            // 1,234,567 under a US English locale.
            binding.subscriberCount.setText(getString(R.string.n_subscribers, subscriberNumberFormat.format(thing.getSubscribers())));
            binding.subscriberCount.setVisibility(View.VISIBLE);
            binding.sidebarBody.setText(thing.getCachedText());
            binding.sidebarBody.setTag(R.id.TAG_VIEW_CLICK, thing);
            binding.sidebarBody.setMovementMethod(CommentLinkMovementMethod.getInstance());

            if (AppSettings.getInstance().isLoggedIn()) {
                binding.userFlairContainer.setVisibility(View.VISIBLE);

                // Only the exact strings left and right show a flair slot here; any other
                // position, null included, hides both.
                binding.userFlairLeft.setVisibility("left".equals(thing.getUserFlairPosition()) ? View.VISIBLE : View.GONE);
                binding.userFlairRight.setVisibility("right".equals(thing.getUserFlairPosition()) ? View.VISIBLE : View.GONE);
                binding.userFlairUsername.setText(AppSettings.getInstance().getUsername());

                // Boolean.TRUE.equals treats a null flag as false instead of unboxing it.
                userFlairEnabled = Boolean.TRUE.equals(thing.getUserSrFlairEnabled());
                setUserFlairLabel(userFlairEnabled);
                flairText = thing.getUserFlairText();
                flairCssClass = thing.getUserFlairCssClass();

                if (Boolean.TRUE.equals(thing.getCanAssignUserFlair())) {
                    binding.userFlairEditButton.setVisibility(View.VISIBLE);
                    binding.userFlairEditDisallowedInfoButton.setVisibility(View.GONE);
                    binding.userFlairEditButton.setOnClickListener(this::openUserFlair);
                } else {
                    binding.userFlairEditButton.setVisibility(View.GONE);
                    binding.userFlairEditDisallowedInfoButton.setVisibility(View.VISIBLE);
                    binding.userFlairEditDisallowedInfoButton.setOnClickListener(this::showFlairNotAssignable);
                }
                // Any position other than left, null included, selects the right-hand view for the
                // flair text.
                TextView leftOrRightUserFlair = "left".equals(thing.getUserFlairPosition()) ? binding.userFlairLeft : binding.userFlairRight;
                SpannableStringBuilder userFlairText = EmojiRichText.buildSpannable(thing.getUserFlairRichtext());
                if (!TextUtils.isEmpty(userFlairText)) {
                    leftOrRightUserFlair.setVisibility(View.VISIBLE);
                    leftOrRightUserFlair.setText(userFlairText);
                    EmojiRichText.loadEmojiImagesDefault(leftOrRightUserFlair, userFlairText, Glide.with(this));
                    // A new listener is added on each bind that has flair text; it removes itself
                    // on its first layout pass.
                    leftOrRightUserFlair.getViewTreeObserver().addOnGlobalLayoutListener(new MaxWidthLayoutListener(leftOrRightUserFlair, this));
                } else {
                    leftOrRightUserFlair.setVisibility(View.GONE);
                }
            } else {
                binding.userFlairContainer.setVisibility(View.GONE);
            }
        } else {
            // A null value shows the error text and leaves the subscriber count and flair views as
            // they were.
            binding.sidebarBody.setText(R.string.error_loading_sidebar);
        }
        // Both progress indicators are hidden in either case, ending the loading state.
        binding.indeterminateProgress.setVisibility(View.GONE);
        binding.progress.setVisibility(View.GONE);
    }

    private void setUserFlairLabel(boolean flairEnabled) {
        binding.userFlairLabel.setText(flairEnabled ? R.string.sidebar_user_flair_label : R.string.sidebar_user_flair_hidden_label);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When getShowsDialog() holds and i4 already built the content, that view is returned instead of
        // inflating a second copy with its own listeners.
        return (getShowsDialog() && binding != null) ? binding.getRoot() : createContentView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Later code must not assume binding is set. MaxWidthLayoutListener checks isAdded() before
        // reading it.
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering only between onStart and onStop means events posted while the fragment is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ViewModelProvider(this) scopes the view model to this fragment, so a recreated view gets
        // the same LiveData and its current value at once; the view lifecycle owner removes the
        // observer together with the view.
        new ViewModelProvider(this)
                .get(SidebarViewModel.class)
                .getAboutData(mSubreddit)
                .observe(getViewLifecycleOwner(), this::bindSidebar);
    }

    @Override
    public void dismiss() {
        // In embedded mode there is no dialog to dismiss, so the main activity's right drawer is
        // closed instead.
        if (getShowsDialog()) {
            super.dismiss();
        } else mainActivity().closeRightDrawer();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Done button has no listener; AlertDialog closes itself when a button is clicked.
        return new AlertDialog.Builder(requireContext())
                .setView(createContentView())
                .setPositiveButton(R.string.done, null)
                .create();
    }

    @Subscribe
    public void onRevealSpoiler(ValueHolder event) {
        // Only events whose host is a RedditThing, and only while the fragment is visible, cause
        // the description to be rendered again from the held value.
        if (isVisible() && event.host instanceof RedditThing) {
            new ViewModelProvider(this)
                    .get(SidebarViewModel.class)
                    .refresh();
        }
    }

    @Subscribe
    public void onUserFlairChanged(FlairSavedEvent event) {
        // Names are compared without regard to case; a match fetches about.json again so the saved
        // flair appears.
        if (event.username.equalsIgnoreCase(AppSettings.getInstance().getUsername()) && event.subreddit.equalsIgnoreCase(mSubreddit)) {
            new ViewModelProvider(this)
                    .get(SidebarViewModel.class)
                    .getAboutData(mSubreddit)
                    .loadAbout();
        }
    }

    @Subscribe
    public void onUserFlairEnabledOrDisabled(UserFlairToggledEvent event) {
        if (event.username.equalsIgnoreCase(AppSettings.getInstance().getUsername()) && event.subreddit.equalsIgnoreCase(mSubreddit)) {
            // Only the enabled flag and its label change here; the flair text stays as last
            // loaded.
            setUserFlairLabel(userFlairEnabled = event.enabled);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog and onCreateView, which both read mSubreddit.
        mSubreddit = requireArguments().getString("subreddit");
    }

    /**
     * Limits the flair text width so it fits beside the username, divider and flair button.
     */
    private static class MaxWidthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Weak references keep the view tree from holding the view and fragment alive, so either
         * may already be gone when the listener runs.
         */
        private final WeakReference<TextView> viewRef;
        private final WeakReference<SubredditSidebarDialog> fragmentRef;

        private static int getHorizontalMargins(View v) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            // Layout params without margin support count as zero margin.
            if (!(params instanceof ViewGroup.MarginLayoutParams)) return 0;
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            return marginParams.getMarginStart() + marginParams.getMarginEnd();
        }

        private MaxWidthLayoutListener(TextView v, SubredditSidebarDialog fragment) {
            this.viewRef = new WeakReference<>(v);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onGlobalLayout() {
            TextView view = viewRef.get();
            if (view == null) return;
            // Removed before the other checks so the listener runs only once, even if the fragment
            // has gone.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            SubredditSidebarDialog fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) return;

            SidebarDialogBinding b = fragment.binding;
            // Whichever of the two buttons bindSidebar left visible is the one taking space in the
            // row.
            View createOrEditFlairButton = b.userFlairEditButton.getVisibility() == View.VISIBLE ?
                    b.userFlairEditButton : b.userFlairEditDisallowedInfoButton;
            // Root width minus side padding on both sides, minus the widths of the username,
            // divider and button and their start and end margins; for example 1000 - 2*32 - 200 -
            // 2 - 48 - (8+8+8) = 662 pixels.
            int maxWidth = b.getRoot().getWidth() -
                    fragment.getResources().getDimensionPixelSize(R.dimen.sidebar_dialog_side_padding) * 2 -
                    b.userFlairUsername.getWidth() -
                    b.userFlairEditButtonDivider.getWidth() -
                    createOrEditFlairButton.getWidth() -
                    getHorizontalMargins(b.userFlairUsername) -
                    getHorizontalMargins(b.userFlairEditButtonDivider) -
                    getHorizontalMargins(createOrEditFlairButton);
            view.setMaxWidth(maxWidth);
        }
    }
}
