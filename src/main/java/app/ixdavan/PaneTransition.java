/*
 * Describes each pane arrangement of the main screen as an enum constant with a from frame, a to
 * frame and a frame shown in single-pane mode, and applies that arrangement to the layout. The
 * back stack listener calls applyDualPane or applySinglePane on the chosen constant. Each apply
 * method works out which frame views to show and hide, shows or hides the fragments in those
 * frames in one transaction, and sizes the panes. It then places or clears the banner ad under the
 * threads list, and sets the fullscreen, action bar and drawer state. Frame views come from a
 * ViewCache stored as a tag on the binding's root view, so repeated calls share one lookup table.
 * The banner helper is loaded by class name once and may be null, in which case ad layouts are
 * inflated but never initialised.
 */
package app.ixdavan;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.redditdonation.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.account.AppSettings;

import app.util.AllowedSubredditStore;
import app.util.AppBarAnimations;
import app.util.ActivityContentViews;
import app.util.WindowUtils2;
import app.util.ActionBarUtils;

import app.styles.ContentFragment;

import ads.AdViewHelper;

import app.binding.MainBinding;

import app.nfc.UriProvider;

public enum PaneTransition {
    /**
     * Two-argument constants reuse the to frame as the shown frame. A from frame of 0 makes
     * BackStackListener.findTopPane skip the entry, so a lower entry decides the layout instead.
     */
    FROM_INTENT_OPEN_REDDIT(R.id.reddits_frame, R.id.threads_frame),
    FROM_INTENT_OPEN_COMMENTS(R.id.threads_frame, R.id.comments_frame),
    FROM_INTENT_OPEN_BROWSER_AND_COMMENTS(R.id.comments_frame, R.id.browser_frame),
    /**
     * From and to are the same frame, so dual-pane mode hides every other pane and the browser
     * fills the window.
     */
    FROM_INTENT_OPEN_BROWSER_ONLY(R.id.browser_frame, R.id.browser_frame),

    FROM_THREADS_OPEN_COMMENTS(R.id.threads_frame, R.id.comments_frame),
    /**
     * Three-argument form: dual-pane mode pairs threads with comments, but single-pane mode shows
     * threads instead of the comments frame.
     */
    FROM_COMMENTS_OPEN_REDDIT(R.id.threads_frame, R.id.comments_frame, R.id.threads_frame),
    FROM_REDDITS_OPEN_REDDIT(R.id.reddits_frame, R.id.threads_frame),
    FROM_SEARCH_OPEN_THREADS(0, R.id.threads_frame),
    FROM_THREADS_OPEN_REDDIT(0, R.id.threads_frame),
    FROM_THREADS_OPEN_BROWSER(R.id.threads_frame, R.id.browser_frame),
    FROM_COMMENTS_OPEN_BROWSER(R.id.comments_frame, R.id.browser_frame),
    FROM_COMMENTS_OPEN_COMMENTS(0, R.id.comments_frame),
    FROM_COMMENTS_OPEN_DEEP_COMMENTS(0, R.id.comments_frame),
    FROM_BROWSER_OPEN_COMMENTS(R.id.comments_frame, R.id.browser_frame, R.id.comments_frame),

    FROM_BROWSER_GO_HOME(R.id.threads_frame, R.id.comments_frame),
    FROM_COMMENTS_GO_HOME(R.id.threads_frame, R.id.comments_frame, R.id.threads_frame),
    FROM_THREADS_GO_HOME(R.id.reddits_frame, R.id.threads_frame),

    FROM_BROWSER_GO_FULLSCREEN(R.id.browser_frame, R.id.browser_frame),
    FROM_BROWSER_GO_IMMERSIVE(R.id.browser_frame, R.id.browser_frame),
    FROM_BROWSER_REPLACE_SELF(0, R.id.browser_frame),
    FROM_BROWSER_OPEN_BROWSER_DETAIL(R.id.browser_frame, R.id.browser_detail_frame),
    FROM_BROWSER_DETAIL_GO_FULLSCREEN(R.id.browser_detail_frame, R.id.browser_detail_frame),
    FROM_BROWSER_DETAIL_GO_IMMERSIVE(R.id.browser_detail_frame, R.id.browser_detail_frame),
    FROM_BROWSER_DETAIL_REPLACE_SELF(0, R.id.browser_detail_frame),
    ;

    /**
     * Stays null if the reflective load in the static block throws, for example when the class is
     * absent; the ad code checks for null before using it.
     */
    private static @Nullable AdViewHelper bannerHelper;
    static {
        try {
            bannerHelper = (AdViewHelper) (Class.forName("com.syrevo.android.reddit.ads.BannerAdViewHelper").newInstance());
        } catch (Exception e) {
            // it's ok
        }
    }

    // which frame we're transitioning from (0 if none)
    private final @IdRes int fromFrame;
    // which frame we're transitioning to
    private final @IdRes int toFrame;
    // which frame is shown in single-pane mode
    private final @IdRes int shownFrame;

    /**
     * Single-pane mode therefore shows the destination frame.
     */
    PaneTransition(@IdRes final int fromFrame, @IdRes final int toFrame) {
        this(fromFrame, toFrame, toFrame);
    }

    PaneTransition(@IdRes final int fromFrame, @IdRes final int toFrame, @IdRes final int shownFrame) {
        this.fromFrame = fromFrame;
        this.toFrame = toFrame;
        this.shownFrame = shownFrame;
    }

    /**
     * A null fragment leaves the current title and subtitle in place.
     */
    private void applyBarTitle(@NonNull final ActionBar bar, @Nullable ContentFragment fragment) {
        if (fragment != null) {
            bar.setTitle(fragment.getTitle());
            bar.setSubtitle(fragment.getSubtitle());
        }
    }

    /**
     * Copies threads_frame's visibility onto the threads_and_ad_frame wrapper, then chooses the
     * wrapper's size. It fills the parent when single-pane mode shows threads, gets a fixed width
     * when threads is the dual-pane from frame, and gets weight 1 with width 0 when threads is the
     * dual-pane to frame. In any other case the size is left as it was. Passing 0 as the frame id
     * selects the non-threads branch of each params helper.
     */
    private void updateThreadsLayout(
            @NonNull final ViewCache binding,
            @Px final int fullAdWidthPx,
            final boolean forDualPane
    ) {
        final View threadsAndAdFrame = binding.getView(R.id.threads_and_ad_frame);
        final int threadsAndAdFrameVisibility = binding.getView(R.id.threads_frame).getVisibility();
        threadsAndAdFrame.setVisibility(threadsAndAdFrameVisibility);

        // A hidden wrapper keeps its old layout params, since its size does not matter while it is
        // not visible.
        if (threadsAndAdFrameVisibility == View.VISIBLE) {
            final LinearLayout.LayoutParams layoutParams;
            if (! forDualPane && R.id.threads_frame == shownFrame) {
                layoutParams = createFullParams(0);
            } else if (forDualPane && R.id.threads_frame == fromFrame) {
                layoutParams = createFixedWidthParams(0, fullAdWidthPx);
            } else if (forDualPane && R.id.threads_frame == toFrame) {
                layoutParams = createVerticalWeightParams(0);
            } else {
                return;
            }

            threadsAndAdFrame.setLayoutParams(layoutParams);
        }
    }

    /**
     * Inflates the ad layout only when no view with id adview is already inside the container, so
     * repeated pane changes do not stack ads. Once an ad is present, a later call with a different
     * layout keeps the existing one. The helper's full-width flag is true only for
     * ad_anchored_fullwidth.
     */
    private void showBelowThreadsAd(
            @NonNull final Activity activity,
            @NonNull final ViewCache binding,
            @LayoutRes final int id
    ) {
        FrameLayout adBelowThreadsFrame = (FrameLayout) binding.getView(R.id.ad_below_threads_frame);
        adBelowThreadsFrame.setVisibility(View.VISIBLE);

        if (adBelowThreadsFrame.findViewById(R.id.adview) == null) {
            final View adFrame = activity.getLayoutInflater().inflate(id, adBelowThreadsFrame, false);
            @Nullable final View adView = adFrame.findViewById(R.id.adview);
            adBelowThreadsFrame.addView(adFrame);

            if (adView != null && bannerHelper != null) {
                bannerHelper.initAdView(adView, id == R.layout.ad_anchored_fullwidth);
            }
        }
    }

    /**
     * All three must hold: ads are enabled in settings, they are not hidden for the current
     * subreddit, and the theme manifest places ads at the bottom. A null theme manifest counts as
     * not allowed.
     */
    private boolean shouldShowAds(@NonNull final MainActivity activity) {
        final AppSettings preferences = AppSettings.getInstance();
        final boolean enableAds = preferences.isAdsEnabled();
        final boolean hideAdsForSubreddit = preferences.isHideAdsForSubreddit() && AllowedSubredditStore.isCurrentSubredditAllowed();
        final boolean adsAllowed = activity.getThemeManifest() != null && activity.getThemeManifest().isAdPlacementBottom();
        return enableAds && !hideAdsForSubreddit && adsAllowed;
    }

    /**
     * Returns the frame views cached on the binding's root view, creating the cache on first use.
     */
    private ViewCache getViewHolder(@NonNull MainBinding binding) {
        // The cache lives in the root view's tag, so it lasts as long as that view, and a new
        // binding gets its own cache.
        final View rootView = binding.getRoot();
        ViewCache views = (ViewCache) rootView.getTag(R.id.TAG_HOLDER);
        if (views == null) {
            views = new ViewCache(binding);
            rootView.setTag(R.id.TAG_HOLDER, views);
        }
        return views;
    }

    /**
     * Hides both bars and adds FLAG_FULLSCREEN with low-profile system UI, which dims the
     * navigation bar but keeps it. enterImmersiveLayout below differs only in the system UI flags,
     * which also hide the navigation bar in sticky immersive mode.
     */
    private void enterFullscreen(@NonNull final Activity activity, @Nullable final AppBarLayout appBar, @Nullable final ActionBar ab) {
        if (appBar != null) {
            AppBarAnimations.hideAppBarGone(appBar);
        }
        if (ab != null) {
            ab.hide();
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowUtils2.addSystemUiVisibility(activity.getWindow().getDecorView(), View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    private void enterImmersiveLayout(@NonNull final Activity activity, @Nullable final AppBarLayout appBar, @Nullable final ActionBar ab) {
        if (appBar != null) {
            AppBarAnimations.hideAppBarGone(appBar);
        }
        if (ab != null) {
            ab.hide();
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowUtils2.addSystemUiVisibility(activity.getWindow().getDecorView(),
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Clears every system UI flag that either enter method sets, so it undoes both of them. With
     * reShow false, the app bar and action bar stay in whatever state they are already in.
     */
    private void exitFullscreen(@NonNull final Activity activity, @Nullable final AppBarLayout appBar, @Nullable final ActionBar ab, final boolean reShow) {
        WindowUtils2.clearSystemUiVisibility(
            activity.getWindow().getDecorView(),
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (reShow) {
            if (appBar != null) {
                AppBarAnimations.showAppBar(appBar);
            }
            if (ab != null) {
                ab.show();
            }
        }
    }

    private static int getScreenWidth(Activity activity) {
        return ActivityContentViews.getDisplaySize(activity).getWidth();
    }

    /**
     * threads_frame takes the spare height with weight 1; any other frame takes the spare width.
     */
    private LinearLayout.LayoutParams createVerticalWeightParams(@IdRes final int frame) {
        if (frame == R.id.threads_frame) {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
        } else {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        }
    }

    /**
     * For threads_frame the given width is ignored and the frame is weighted by height. Any other
     * frame is exactly fullAdWidthPx wide.
     */
    private LinearLayout.LayoutParams createFixedWidthParams(@IdRes final int frame, @Px final int fullAdWidthPx) {
        if (frame == R.id.threads_frame) {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
        } else {
            return new LinearLayout.LayoutParams(fullAdWidthPx, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    // list of frames to hide in dual-pane mode
    private int[] getFramesToHide() {
        // Each known from/to pair hides every frame and divider that getFramesToShow does not
        // keep. For example, threads to comments keeps divider2 between them and hides dividers 1,
        // 3 and 4.
        if (fromFrame == R.id.threads_frame && toFrame == R.id.comments_frame) {
            return new int[] {R.id.reddits_frame, R.id.browser_frame, R.id.browser_detail_frame, R.id.frame_divider1, R.id.frame_divider3, R.id.frame_divider4};
        }
        if (fromFrame == R.id.reddits_frame && toFrame == R.id.threads_frame) {
            return new int[] {R.id.comments_frame, R.id.browser_frame, R.id.browser_detail_frame, R.id.frame_divider2, R.id.frame_divider3, R.id.frame_divider4};
        }
        if (fromFrame == R.id.threads_frame && toFrame == R.id.browser_frame) {
            return new int[] {R.id.reddits_frame, R.id.comments_frame, R.id.browser_detail_frame, R.id.frame_divider1, R.id.frame_divider3, R.id.frame_divider4};
        }
        if (fromFrame == R.id.comments_frame && toFrame == R.id.browser_frame) {
            return new int[] {R.id.reddits_frame, R.id.threads_frame, R.id.browser_detail_frame, R.id.frame_divider1, R.id.frame_divider2, R.id.frame_divider4};
        }
        if (fromFrame == R.id.browser_frame && toFrame == R.id.browser_frame) {
            return new int[] {R.id.reddits_frame, R.id.threads_frame, R.id.comments_frame, R.id.browser_detail_frame,
                    R.id.frame_divider1, R.id.frame_divider2, R.id.frame_divider3, R.id.frame_divider4};
        }
        if (fromFrame == R.id.browser_frame && toFrame == R.id.browser_detail_frame) {
            return new int[] {R.id.reddits_frame, R.id.threads_frame, R.id.comments_frame,
                    R.id.frame_divider1, R.id.frame_divider2, R.id.frame_divider3};
        }
        // The only constants with both frames nonzero that reach this default are the
        // browser-detail fullscreen and immersive ones, and for them only browser_detail_frame
        // stays visible.
        return new int[] {R.id.reddits_frame, R.id.threads_frame, R.id.comments_frame, R.id.browser_frame,
                R.id.frame_divider1, R.id.frame_divider2, R.id.frame_divider3, R.id.frame_divider4};
    }

    // list of other frames to hide in single-pane mode.
    private int[] getOtherFrames() {
        // Hides every frame except shownFrame, together with all four dividers. The final return
        // covers browser_detail_frame, the only other shown frame used by the constants.
        if (shownFrame == R.id.reddits_frame) {
            return new int[] {R.id.threads_frame, R.id.comments_frame, R.id.browser_frame, R.id.browser_detail_frame,
                    R.id.frame_divider1, R.id.frame_divider2, R.id.frame_divider3, R.id.frame_divider4};
        }
        if (shownFrame == R.id.threads_frame) {
            return new int[] {R.id.reddits_frame, R.id.comments_frame, R.id.browser_frame, R.id.browser_detail_frame,
                    R.id.frame_divider1, R.id.frame_divider2, R.id.frame_divider3, R.id.frame_divider4};
        }
        if (shownFrame == R.id.comments_frame) {
            return new int[] {R.id.reddits_frame, R.id.threads_frame, R.id.browser_frame, R.id.browser_detail_frame,
                    R.id.frame_divider1, R.id.frame_divider2, R.id.frame_divider3, R.id.frame_divider4};
        }
        if (shownFrame == R.id.browser_frame) {
            return new int[] {R.id.reddits_frame, R.id.threads_frame, R.id.comments_frame, R.id.browser_detail_frame,
                    R.id.frame_divider1, R.id.frame_divider2, R.id.frame_divider3, R.id.frame_divider4};
        }
        return new int[] {R.id.reddits_frame, R.id.threads_frame, R.id.comments_frame, R.id.browser_frame,
                R.id.frame_divider1, R.id.frame_divider2, R.id.frame_divider3, R.id.frame_divider4};
    }

    // list of frames to show in dual-pane mode
    private int[] getFramesToShow() {
        // Known pairs show both frames and the divider between them. Any other pair shows only
        // toFrame, so the browser fullscreen pairs get a single pane.
        if (fromFrame == R.id.threads_frame && toFrame == R.id.comments_frame) {
            return new int[] {R.id.threads_frame, R.id.comments_frame, R.id.frame_divider2};
        }
        if (fromFrame == R.id.reddits_frame && toFrame == R.id.threads_frame) {
            return new int[] {R.id.reddits_frame, R.id.threads_frame, R.id.frame_divider1};
        }
        if (fromFrame == R.id.threads_frame && toFrame == R.id.browser_frame) {
            return new int[] {R.id.threads_frame, R.id.browser_frame, R.id.frame_divider2};
        }
        if (fromFrame == R.id.comments_frame && toFrame == R.id.browser_frame) {
            return new int[] {R.id.comments_frame, R.id.browser_frame, R.id.frame_divider3};
        }
        if (fromFrame == R.id.browser_frame && toFrame == R.id.browser_detail_frame) {
            return new int[] {R.id.browser_frame, R.id.browser_detail_frame, R.id.frame_divider4};
        }
        return new int[] {toFrame};
    }

    // list of frames to show in single-pane mode
    private int[] getTargetFrames() {
        return new int[] {shownFrame};
    }

    /**
     * threads_frame is weighted by height, while any other frame fills both dimensions.
     */
    private LinearLayout.LayoutParams createFullParams(@IdRes final int id) {
        if (id == R.id.threads_frame) {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
        } else {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** Whether to show the anchored banner ad below the threads list. **/
    private boolean shouldShowBottomAd(@NonNull final MainActivity activity) {
        // In dual-pane mode the ad appears when threads is on either side of the pair, as in
        // FROM_REDDITS_OPEN_REDDIT (to) or FROM_THREADS_OPEN_COMMENTS (from), but not in
        // FROM_COMMENTS_OPEN_BROWSER.
        return (fromFrame == R.id.threads_frame || toFrame == R.id.threads_frame)
                && shouldShowAds(activity);
    }

    /** Whether to show the fullwidth anchored banner ad below the threads list. **/
    private boolean shouldShowFullWidthAd(@NonNull final MainActivity activity) {
        // In single-pane mode the ad appears only when threads is the shown frame, as in
        // FROM_COMMENTS_OPEN_REDDIT, whose to frame is comments.
        return shownFrame == R.id.threads_frame
                && shouldShowAds(activity);
    }

    /**
     * Orders the frames as reddits, threads, comments, browser, then browser detail, and returns
     * true when fromId comes later than frameId. An unknown frameId, or a fromId of 0, gives
     * false.
     */
    private boolean isFrameSubsumedBy(@IdRes final int frameId, @IdRes final int fromId) {
        if (frameId == R.id.reddits_frame) {
            return fromId == R.id.threads_frame
                    || fromId == R.id.comments_frame
                    || fromId == R.id.browser_frame
                    || fromId == R.id.browser_detail_frame;
        } else if (frameId == R.id.threads_frame) {
            return fromId == R.id.comments_frame
                    || fromId == R.id.browser_frame
                    || fromId == R.id.browser_detail_frame;
        } else if (frameId == R.id.comments_frame) {
            return fromId == R.id.browser_frame
                    || fromId == R.id.browser_detail_frame;
        } else if (frameId == R.id.browser_frame) {
            return fromId == R.id.browser_detail_frame;
        }
        return false;
    }

    /**
     * Covers both the fullscreen and the immersive constants; BackStackListener passes the result
     * to the browser fragment.
     */
    public boolean isFullscreenTransition() {
        return this == FROM_BROWSER_GO_FULLSCREEN
                || this == FROM_BROWSER_DETAIL_GO_FULLSCREEN
                || this == FROM_BROWSER_GO_IMMERSIVE
                || this == FROM_BROWSER_DETAIL_GO_IMMERSIVE;
    }

    /**
     * Checks the constant name, so a new constant is matched by its name alone.
     */
    public boolean isGoHome() {
        return name().endsWith("GO_HOME");
    }

    public boolean isFromIntent() {
        return name().startsWith("FROM_INTENT_");
    }

    public boolean isDetailTransaction() {
        return toFrame == R.id.browser_detail_frame;
    }

    public boolean isReplaceSelf() {
        return this == FROM_BROWSER_REPLACE_SELF || this == FROM_BROWSER_DETAIL_REPLACE_SELF;
    }

    /**
     * The from fragment sets up the shared tab layout and spinner first and the to fragment
     * second, so the to fragment's setup wins; only the to fragment sets the title. A fragment in
     * these frames that is not a ContentFragment makes the cast throw.
     */
    public void refreshFromFrame(
            final TabLayout tabLayout,
            final Spinner subredditSpinner,
            final ActionBar ab,
            final FragmentManager fm
    ) {
        if (fromFrame != 0) {
            final ContentFragment fromFragment = (ContentFragment) fm.findFragmentById(fromFrame);
            if (fromFragment != null) {
                fromFragment.setupToolbarViews(tabLayout, subredditSpinner);
            }
        }
        final ContentFragment toFragment = (ContentFragment) fm.findFragmentById(toFrame);
        if (toFragment != null) {
            toFragment.setupToolbarViews(tabLayout, subredditSpinner);
            applyBarTitle(ab, toFragment);
        }
    }

    /**
     * Single-pane counterpart: only the shown frame's fragment sets up the toolbar views and the
     * title.
     */
    public void refreshToFrame(
            final TabLayout tabLayout,
            final Spinner subredditSpinner,
            final ActionBar ab,
            final FragmentManager fm
    ) {
        final ContentFragment toFragment = (ContentFragment) fm.findFragmentById(shownFrame);
        if (toFragment != null) {
            toFragment.setupToolbarViews(tabLayout, subredditSpinner);
            applyBarTitle(ab, toFragment);
        }
    }

    /**
     * Decides whether to animate before changing any visibility. It animates when the from frame
     * is not yet visible, or when a frame earlier than the from frame in isFrameSubsumedBy's order
     * is still showing and is about to be hidden. A switch between panes that are already visible
     * therefore happens without animation.
     */
    public void applyDualPane(@NonNull final MainActivity activity, @NonNull final MainBinding binding) {
        final FragmentManager fm = activity.getSupportFragmentManager();

        final ViewCache views = getViewHolder(binding);

        ArrayList<View> framesToShow = new ArrayList<>();
        ArrayList<View> framesToHide = new ArrayList<>();
        boolean isAnimated = false;

        // Modify the view layout in a transition so it looks nice
        FragmentTransaction ft = fm.beginTransaction();
        for (final int id : getFramesToShow()) {
            final View view = views.getView(id);
            if (id == fromFrame && view.getVisibility() != View.VISIBLE) {
                isAnimated = true;
            }
            framesToShow.add(view);

            final Fragment fragment = fm.findFragmentById(id);
            if (fragment != null) {
                ft.show(fragment);
            }
        }
        for (final int id : getFramesToHide()) {
            final View view = views.getView(id);
            if (isFrameSubsumedBy(id, fromFrame) && view.getVisibility() != View.GONE) {
                isAnimated = true;
            }
            framesToHide.add(view);

            final Fragment fragment = fm.findFragmentById(id);
            if (fragment != null) {
                ft.hide(fragment);
            }
        }
        // Allows the commit after the activity's state has been saved; the view visibilities below
        // are set directly whatever happens to the transaction.
        ft.commitAllowingStateLoss();

        if (isAnimated) {
            final TransitionSet animation = new AutoTransition();
            // AutoTransition runs its child transitions one after another, so dividing the
            // configured duration by their count keeps the total length close to the configured
            // value.
            animation.setDuration(activity.getResources().getInteger(R.integer.backstack_pane_transition_duration) / animation.getTransitionCount());
            // Must start before the visibility changes below so that they are captured as the
            // animation's end state.
            TransitionManager.beginDelayedTransition(binding.panesContainer, animation);
        }

        // All shown views are set before any hidden ones, so a frame that appears in both lists
        // ends up GONE.
        for (final View view : framesToShow) {
            view.setVisibility(View.VISIBLE);
        }
        for (final View view : framesToHide) {
            view.setVisibility(View.GONE);
        }

        // On a 1200 px screen the starting width is 400 and the upper bound 600. If
        // dual_pane_list_width were 450, the from pane would get 450. Because the upper bound is
        // applied last, it wins over the minimum on narrow screens.
        final int screenWidth = getScreenWidth(activity);
        final int fullAdWidthPx = screenWidth / 3;
        final int minAdExactWidthPx = activity.getResources().getDimensionPixelSize(R.dimen.dual_pane_list_width);
        final int maxAdExactWidthPx = screenWidth / 2;
        int adExactWidthPx = fullAdWidthPx;
        if (adExactWidthPx < minAdExactWidthPx) {
            adExactWidthPx = minAdExactWidthPx;
        }
        if (adExactWidthPx > maxAdExactWidthPx) {
            adExactWidthPx = maxAdExactWidthPx;
        }

        // With a from frame of 0, only the to pane is resized.
        if (fromFrame != 0) {
            final View from = views.getView(fromFrame);
            from.setLayoutParams(createFixedWidthParams(fromFrame, adExactWidthPx));
            from.requestLayout();
            from.invalidate();
        }
        final View to = views.getView(toFrame);
        to.setLayoutParams(createVerticalWeightParams(toFrame));
        to.requestLayout();
        to.invalidate();

        if (shouldShowBottomAd(activity)) {
            showBelowThreadsAd(activity, views, R.layout.ad_anchored);
        } else {
            activity.clearAdView();
        }

        // Must run after the visibilities are set, because it copies threads_frame's visibility to
        // its wrapper.
        updateThreadsLayout(views, adExactWidthPx, true);

        final AppBarLayout appBar = activity.getAppBarLayout();
        final ActionBar ab = activity.getSupportActionBar();
        final Spinner subredditSpinner = activity.getSubredditSpinner();
        final TabLayout tabLayout = activity.getTabLayout();

        if (this == FROM_BROWSER_GO_IMMERSIVE || this == FROM_BROWSER_DETAIL_GO_IMMERSIVE) {
            enterImmersiveLayout(activity, appBar, ab);
        } else if (this == FROM_BROWSER_GO_FULLSCREEN || this == FROM_BROWSER_DETAIL_GO_FULLSCREEN) {
            enterFullscreen(activity, appBar, ab);
        } else {
            // Normal exit from full-screen
            exitFullscreen(activity, appBar, ab, true);

            refreshFromFrame(tabLayout, subredditSpinner, ab, fm);
            activity.setDrawerToggleIndicator(false);
            activity.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            if (ab != null) {
                // Up navigation is offered unless the from pane is reddits_frame.
                final boolean fromHasListFragment = fromFrame != R.id.reddits_frame;
                ab.setDisplayHomeAsUpEnabled(fromHasListFragment);
                ab.setHomeButtonEnabled(fromHasListFragment);
            }
        }
    }

    /**
     * Unlike applyDualPane, it changes visibility inside the loops without animation and shows
     * only shownFrame. For example, FROM_COMMENTS_OPEN_REDDIT shows threads even though its to
     * frame is comments.
     */
    public void applySinglePane(@NonNull final MainActivity activity, @NonNull final MainBinding binding) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        final ViewCache views = getViewHolder(binding);

        FragmentTransaction ft = fm.beginTransaction();
        for (final int id : getTargetFrames()) {
            views.getView(id).setVisibility(View.VISIBLE);

            final Fragment fragment = fm.findFragmentById(id);
            if (fragment != null) {
                ft.show(fragment);
            }
        }
        for (final int id : getOtherFrames()) {
            views.getView(id).setVisibility(View.GONE);

            final Fragment fragment = fm.findFragmentById(id);
            if (fragment != null) {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();

        final View shown = views.getView(shownFrame);
        shown.setLayoutParams(createFullParams(shownFrame));
        shown.requestLayout();
        shown.invalidate();

        if (shouldShowFullWidthAd(activity)) {
            showBelowThreadsAd(activity, views, R.layout.ad_anchored_fullwidth);
        } else {
            activity.clearAdView();
        }

        // The single-pane branch of updateThreadsLayout never reads the width passed here.
        updateThreadsLayout(views, ViewGroup.LayoutParams.MATCH_PARENT, false);

        final AppBarLayout appBar = activity.getAppBarLayout();
        final ActionBar ab = activity.getSupportActionBar();
        final Spinner subredditSpinner = activity.getSubredditSpinner();
        final TabLayout tabLayout = activity.getTabLayout();

        if (this == FROM_BROWSER_GO_IMMERSIVE || this == FROM_BROWSER_DETAIL_GO_IMMERSIVE) {
            enterImmersiveLayout(activity, appBar, ab);
            // Disallow drawer when in "FLAG_FULLSCREEN" mode
            activity.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else if (this == FROM_BROWSER_GO_FULLSCREEN || this == FROM_BROWSER_DETAIL_GO_FULLSCREEN) {
            enterFullscreen(activity, appBar, ab);
            // Disallow drawer when in "FLAG_FULLSCREEN" mode
            activity.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            // Normal exit from full-screen
            final boolean reShow = shownFrame == R.id.browser_frame || shownFrame == R.id.browser_detail_frame;
            // Bars are re-shown only over the browser frames, which are the frames the fullscreen
            // constants apply to; over other frames they keep their current state.
            exitFullscreen(activity, appBar, ab, reShow);

            refreshToFrame(tabLayout, subredditSpinner, ab, fm);
            // The drawer indicator appears only over the threads pane, while the drawer itself is
            // unlocked for every non-fullscreen pane.
            activity.setDrawerToggleIndicator(shownFrame == R.id.threads_frame);
            activity.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            if (ab != null) {
                final boolean toHasListFragment = shownFrame != R.id.reddits_frame;
                ab.setDisplayHomeAsUpEnabled(toHasListFragment);
                ab.setHomeButtonEnabled(toHasListFragment);
            }
        }
    }

    public int getToFrame() {
        return toFrame;
    }

    public int getFromFrame() {
        return fromFrame;
    }

    public int getShownFrame() {
        return shownFrame;
    }

    /**
     * Reads the to frame in dual-pane mode and the shown frame in single-pane mode, which are the
     * frames the title comes from in each mode. Returns null when that frame has no fragment or
     * its fragment is not a UriProvider.
     */
    public Uri getFrameUri(@NonNull final FragmentManager fm) {
        Fragment content = fm.findFragmentById(
            ActionBarUtils.canShowOverlayActionBar() ? toFrame : shownFrame
        );
        if (content instanceof UriProvider) {
            return ((UriProvider) content).getUri();
        }
        return null;
    }
}
