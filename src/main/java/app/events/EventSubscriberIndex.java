/*
 * Builds a static lookup table that tells greenrobot EventBus, for each listed subscriber class,
 * which handler methods it declares, which event type each takes, on which thread it runs and
 * whether it is sticky. The static block fills the map once at class load through register, and
 * getSubscriberInfo only reads it afterwards. When this index is added to an EventBus builder, the
 * bus reads these entries when a subscriber registers instead of scanning that class by
 * reflection, so every entry must agree with the real handler signatures. The event types used
 * without imports come from this same package.
 */
package app.events;

import app.album.PageSelectedEvent;
import emoji.EmojiPair;
import app.events.model.LogoutEvent;
import app.events.model.NamedValue;
import app.holder.CommentAlreDex;
import app.holder.MessageAlreDex;
import app.holder.AlreDex;
import app.holder.ValueHolder;
import app.model.LabelValue;
import app.model.TextValue;
import app.raldevan.RaldevanNameLists;
import app.raldevan.events.ConversationReadOrUnreadEvent;
import app.raldevan.events.ConversationReplyEvent;
import app.raldevan.events.ConversationUpdatedEvent;
import app.raldevan.events.RaldevanStateLoadedEvent;
import app.raldevan.events.RaldevanUnreadCountEvent;
import app.multi2.ActionModeFinishedEvent;
import app.multi2.ActionModeStartedEvent;
import app.multi2.FlairSavedEvent;
import app.multi2.HomepageFeedDismissedEvent;
import app.multi2.HomepageSubredditDismissedEvent;
import app.multi2.LabeledMultiHolder;
import app.multi2.LinkTarget;
import app.multi2.MultiredditsRefreshEvent;
import app.multi2.RedditsRefreshEvent;
import app.multi2.UserFlairToggledEvent;
import app.picker.ModeratorSyncEvent;
import theme.ownership.ThemeDownloadedEvent;
import theme.ownership.ThemeStatus;
import app.alredex.CommentFlag;
import app.alredex.FlaggedKey;
import app.alredex.FlaggedThread;
import app.alredex.FlairChangedEvent;
import app.alredex.MarkedThread;
import app.alredex.ThreadItem;
import app.alredex.ThreadItemAlt;
import app.alredex.ThreadWrapper;
import app.alredex.ThreadWrapperAlt;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Maps each subscriber class to the event handler methods it declares. */
public class EventSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class, so a subclass or superclass is a separate key and gets
     * nothing from another class's entry. A plain HashMap without locking works here because
     * writes happen only inside the static initializer, which the JVM finishes before other
     * threads can use the class.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<>();

    static {
        // Pattern used by every entry: the boolean is the library's shouldCheckSuperclass flag,
        // true throughout. Each SubscriberMethodInfo names a method that must exist on the class
        // with exactly one parameter of the given type, or the lookup fails when that subscriber
        // registers. The two-argument form means ThreadMode.POSTING, priority 0, not sticky. The
        // onLogin entry here is sticky, so on registration the fragment at once receives the last
        // NamedValue sent with postSticky, if there is one.
        register(new SimpleSubscriberInfo(com.syrevo.android.reddit.user.block.BlockedUsersListFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onUserBlocked", TextValue.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onUserUnblocked", LabelValue.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onLogin", NamedValue.class, ThreadMode.POSTING, 0, true),
                }));

        // The moderator-sync and settings-migration handlers use the short form and run on
        // whichever thread posted the event. The two theme handlers are forced onto the Android
        // main thread and are queued there when the post comes from a background thread.
        register(new SimpleSubscriberInfo(com.syrevo.android.reddit.MainActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onSyncedModeratorSubreddits", ModeratorSyncEvent.class),
                        new SubscriberMethodInfo("onSettingsMigratedToPro", SettingsMigratedToProEvent.class),
                        new SubscriberMethodInfo("onDownloadedTheme", ThemeDownloadedEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onCheckedThemeUpToDate", ThemeStatus.class, ThreadMode.MAIN),
                }));

        // Several classes below declare onPickReddits for LinkTarget. EventBus delivers each
        // posted LinkTarget to every registered instance of all of them, not only to the screen
        // that opened a picker.
        register(new SimpleSubscriberInfo(com.syrevo.android.reddit.notifynew.SubredditNewPostSubscriptionsListFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onPickReddits", LinkTarget.class),
                }));

        register(new SimpleSubscriberInfo(com.syrevo.android.reddit.mail.newmodmail.RaldevanThreadFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onConversationReadOrUnread", ConversationReadOrUnreadEvent.class),
                        new SubscriberMethodInfo("onToggledSubredditFilter", RaldevanNameLists.class),
                }));

        // Two entries share the name onDismissed but take different event types, so the class must
        // declare two overloads, and EventBus picks one by the type given here.
        register(new SimpleSubscriberInfo(com.syrevo.android.reddit.settings.HomepageDialogActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onSubreddit", LinkTarget.class),
                        new SubscriberMethodInfo("onGalnonia", LabeledMultiHolder.class),
                        new SubscriberMethodInfo("onDismissed", HomepageSubredditDismissedEvent.class),
                        new SubscriberMethodInfo("onDismissed", HomepageFeedDismissedEvent.class),
                }));

        register(new SimpleSubscriberInfo(com.syrevo.android.reddit.mail.newmodmail.RaldevanInboxFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onReceivedRaldevanUnreadCount", RaldevanUnreadCountEvent.class),
                        new SubscriberMethodInfo("onLoadedRaldevanState", RaldevanStateLoadedEvent.class),
                        new SubscriberMethodInfo("onSubredditFiltersUpdated", RaldevanNameLists.class),
                }));

        // Mixes thread modes: the two picker callbacks run on the posting thread, while the logout
        // and multireddit-refresh handlers are always delivered on the main thread.
        register(new SimpleSubscriberInfo(app.galnonia.GalnoniaPickerFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onPickReddits", LinkTarget.class),
                        new SubscriberMethodInfo("onPickGalnonia", LabeledMultiHolder.class),
                        new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onRefreshMultireddits", MultiredditsRefreshEvent.class, ThreadMode.MAIN),
                }));

        // Posting-thread delivery means the handler runs synchronously inside the post call, on
        // whatever thread reported the scroll.
        register(new SimpleSubscriberInfo(app.comments.ActionModeScrollFinisher.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onScrolledThingItemRecyclerView", ScrollRangeEvent.class),
                }));

        register(new SimpleSubscriberInfo(app.multi.MultiEditFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onPickReddits", LinkTarget.class),
                }));

        // Because onLogin is sticky, a compose screen created after the login was posted still
        // receives it, as long as that sticky event has not been removed.
        register(new SimpleSubscriberInfo(com.syrevo.android.reddit.mail.ComposeMessageFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onLogin", NamedValue.class, ThreadMode.POSTING, 0, true),
                }));

        // FlairChangedEvent arrives here as onPickLinkFlair, while UserProfileSubscriber,
        // CommentItemFragment and ThreadsFragment take the same type as onLinkFlairChanged; each
        // registered one gets every post.
        register(new SimpleSubscriberInfo(com.syrevo.android.reddit.submit.crosspost.SubmitCrosspostFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onPickReddits", LinkTarget.class),
                        new SubscriberMethodInfo("onPickLinkFlair", FlairChangedEvent.class),
                        new SubscriberMethodInfo("onLogin", NamedValue.class, ThreadMode.POSTING, 0, true),
                }));

        register(new SimpleSubscriberInfo(com.syrevo.android.reddit.user.UserProfileSubscriber.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onLinkFlairChanged", FlairChangedEvent.class),
                        new SubscriberMethodInfo("onEdit", AlreDex.class),
                }));

        register(new SimpleSubscriberInfo(app.imagealbum.BaseImageAlbumFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onImagePageSelected", PageSelectedEvent.class),
                }));

        // EmojiPair is also handled by LinkFlairDialogFragment below, so an emoji picked while
        // both dialogs are registered reaches both handlers.
        register(new SimpleSubscriberInfo(app.flair.UserFlairDialogFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEmojiPicked", EmojiPair.class),
                }));

        // onRevealSpoiler with ValueHolder is also declared by SubmitFragment and ListFragment;
        // all three run on the posting thread.
        register(new SimpleSubscriberInfo(app.moderators.SubredditSidebarDialog.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onRevealSpoiler", ValueHolder.class),
                        new SubscriberMethodInfo("onUserFlairChanged", FlairSavedEvent.class),
                        new SubscriberMethodInfo("onUserFlairEnabledOrDisabled", UserFlairToggledEvent.class),
                }));

        // Five posting-thread, non-sticky handlers; onVisit and onSaveThread repeat the
        // ThreadsFragment entries with the same event types.
        register(new SimpleSubscriberInfo(com.syrevo.android.reddit.comments.CommentItemFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onVisit", ThreadItem.class),
                        new SubscriberMethodInfo("onSaveThread", ThreadWrapperAlt.class),
                        new SubscriberMethodInfo("onLinkFlairChanged", FlairChangedEvent.class),
                        new SubscriberMethodInfo("onReply", CommentAlreDex.class),
                        new SubscriberMethodInfo("onEdit", AlreDex.class),
                }));

        // Two onReply overloads split on CommentAlreDex versus MessageAlreDex. The method is
        // looked up with the exact type listed, so each declared parameter must be that type, not
        // a supertype.
        register(new SimpleSubscriberInfo(com.syrevo.android.reddit.mail.InboxItemFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onLogin", NamedValue.class, ThreadMode.POSTING, 0, true),
                        new SubscriberMethodInfo("onReply", CommentAlreDex.class),
                        new SubscriberMethodInfo("onReply", MessageAlreDex.class),
                        new SubscriberMethodInfo("onEdit", AlreDex.class),
                }));

        register(new SimpleSubscriberInfo(app.threads.ThreadsFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onVisit", ThreadItem.class),
                        new SubscriberMethodInfo("onOpenCommentsForThread", ThreadWrapper.class),
                        new SubscriberMethodInfo("onSaveThread", ThreadWrapperAlt.class),
                        new SubscriberMethodInfo("onLinkFlairChanged", FlairChangedEvent.class),
                }));

        register(new SimpleSubscriberInfo(com.syrevo.android.reddit.widgets.ThreadAppWidgetConfigure.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onPickReddits", LinkTarget.class),
                }));

        register(new SimpleSubscriberInfo(com.syrevo.android.reddit.widgets.pics.PicsAppWidgetConfigure.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onPickReddits", LinkTarget.class),
                }));

        // Same two main-thread theme handlers as MainActivity, so one theme result reaches both
        // when both are registered.
        register(new SimpleSubscriberInfo(com.syrevo.android.reddit.theme.shop.ThemeShopActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onDownloadedTheme", ThemeDownloadedEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onCheckedThemeUpToDate", ThemeStatus.class, ThreadMode.MAIN),
                }));

        register(new SimpleSubscriberInfo(com.syrevo.android.reddit.mail.newmodmail.RaldevanActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onSyncedModeratorSubreddits", ModeratorSyncEvent.class),
                }));

        register(new SimpleSubscriberInfo(com.syrevo.android.reddit.submit.SubmitFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onPickReddits", LinkTarget.class),
                        new SubscriberMethodInfo("onPickLinkFlair", FlairChangedEvent.class),
                        new SubscriberMethodInfo("onLogin", NamedValue.class, ThreadMode.POSTING, 0, true),
                        new SubscriberMethodInfo("onRevealSpoiler", ValueHolder.class),
                }));

        // ConversationUpdatedEvent is also handled by RaldevanUserFragment, while
        // ConversationReplyEvent goes only to this class.
        register(new SimpleSubscriberInfo(com.syrevo.android.reddit.mail.newmodmail.RaldevanConversationFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onReply", ConversationReplyEvent.class),
                        new SubscriberMethodInfo("onUpdatedConversation", ConversationUpdatedEvent.class),
                }));

        // This class names its LinkTarget handler onPickedSubreddit rather than onPickReddits; the
        // string must match this class's own method.
        register(new SimpleSubscriberInfo(com.syrevo.android.reddit.mail.newmodmail.ComposeRaldevanDialogFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onPickedSubreddit", LinkTarget.class),
                }));

        // The largest entry, with twelve handlers, all on the posting thread except onLogout,
        // which is forced to main; onLogin is sticky. The moderation events DistinguishThingEvent,
        // RemoveThingEvent, ApproveThingEvent and IgnoreReportsEvent appear only here in the
        // index, so a post of one while no ListFragment is registered reaches no indexed
        // subscriber.
        register(new SimpleSubscriberInfo(app.zalmevex.ListFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onLogin", NamedValue.class, ThreadMode.POSTING, 0, true),
                        new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onVote", ThreadItemAlt.class),
                        new SubscriberMethodInfo("onRevealSpoiler", ValueHolder.class),
                        new SubscriberMethodInfo("onStickyThread", FlaggedKey.class),
                        new SubscriberMethodInfo("onChangeNsfw", MarkedThread.class),
                        new SubscriberMethodInfo("onLockOrUnlockThread", FlaggedThread.class),
                        new SubscriberMethodInfo("onLockOrUnlockComment", CommentFlag.class),
                        new SubscriberMethodInfo("onDistinguishThing", DistinguishThingEvent.class),
                        new SubscriberMethodInfo("onModRemoveThing", RemoveThingEvent.class),
                        new SubscriberMethodInfo("onModApproveThing", ApproveThingEvent.class),
                        new SubscriberMethodInfo("onModIgnoreReports", IgnoreReportsEvent.class),
                }));

        register(new SimpleSubscriberInfo(app.raldevan.RaldevanUserFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onUpdatedConversation", ConversationUpdatedEvent.class),
                }));

        register(new SimpleSubscriberInfo(threadfilter.ui.ThreadFilterDialogFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onPickReddits", LinkTarget.class),
                }));

        register(new SimpleSubscriberInfo(app.flair2.LinkFlairDialogFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEmojiPicked", EmojiPair.class),
                }));

        // This onLogin entry is the only one in this index set to ThreadMode.MAIN; it is still
        // sticky. The ModeratorSyncEvent handler here also runs on the main thread, while
        // MainActivity and RaldevanActivity receive that event on the posting thread.
        register(new SimpleSubscriberInfo(app.picker.PickSubredditFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onActionModeStarted", ActionModeStartedEvent.class),
                        new SubscriberMethodInfo("onActionModeFinished", ActionModeFinishedEvent.class),
                        new SubscriberMethodInfo("onPickReddits", LinkTarget.class),
                        new SubscriberMethodInfo("onLogin", NamedValue.class, ThreadMode.MAIN, 0, true),
                        new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onSyncedModeratorSubreddits", ModeratorSyncEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onRefreshReddits", RedditsRefreshEvent.class, ThreadMode.MAIN),
                }));

    }

    /**
     * Keys each entry by its subscriber class. Registering the same class twice would replace the
     * earlier entry rather than merge the two method lists, so all of one class's handlers belong
     * in one call.
     */
    private static void register(SubscriberInfo info) {
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this for each class it examines during registration. Any class not listed,
     * including a subclass of a listed one, gets null, and the library then finds that class's
     * handlers by reflection.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
