/*
 * Posts a bulk read request whose form carries the filter's key as state and a comma-joined entity
 * list. The list is the caller's ids or, when there are none, the name column of every local
 * subreddit row matching newmodmailoptin=1. The reply body is ignored and counted as success.
 * onSuccess then edits the unread count cached in AppSettings, saves it and posts a
 * RaldevanUnreadCountEvent.
 */
package app.raldevan.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import app.raldevan.RaldevanNavRow;
import app.account.AppSettings;
import app.picker.RedditsContract;
import app.request.ApiFormTask;
import app.util.RedditUrls;

import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanUnreadCount;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import app.raldevan.events.RaldevanUnreadCountEvent;

/**
 * Marks raldevan read in bulk for one state key. It then zeroes the matching locally cached unread
 * counters and broadcasts them.
 */
public class BulkMarkReadTask extends ApiFormTask<Boolean> {

    private static final Uri BULK_READ_URI = RedditUrls.BASE_URI.buildUpon()
            .path("/api/mod/conversations/bulk/read")
            .build();

    /**
     * Explicit entity list. If it is null or empty, getEntityNames falls back to the
     * content-provider lookup.
     */
    @Nullable private final List<String> conversationIds;
    /**
     * Its key is sent as the state field, and the enum value itself picks which cached counter
     * onSuccess zeroes.
     */
    @NonNull private final RaldevanNavRow filter;

    public BulkMarkReadTask(@Nullable List<String> conversationIds, @NonNull RaldevanNavRow filter, Context context) {
        super(BULK_READ_URI, context);
        this.conversationIds = conversationIds;
        this.filter = filter;
    }

    /**
     * Example: ids [a, b] give "a,b", and with no ids and opted-in rows x and y the result is
     * "x,y". A null cursor or zero rows leaves the list empty, so nothing is joined.
     */
    private String getEntityNames() {
        String entity;
        List<String> names;

        if (this.conversationIds == null || this.conversationIds.isEmpty()) {
            // no explicit entities: use every subreddit opted in to new raldevan
            names = new ArrayList<>();

            // Only the name column is projected, so column index 0 below is that name.
            final Cursor cursor = getContext().getContentResolver().query(RedditsContract.getContentUri(),
                    new String[] { "name" },
                    "newmodmailoptin=1",
                    null, null);

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        names.add(cursor.getString(0));
                    }
                } finally {
                    // Closing in finally releases the cursor even if reading a row throws.
                    cursor.close();
                }
            }
        } else {
            names = this.conversationIds;
        }

        entity = TextUtils.join(",", names);
        return entity;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Pair<String, String>[] getParams() {
        // Form order is state first, then entity, and the entity list is computed each time
        // getParams runs.
        return new Pair[]{
                Pair.create("state", filter.getKey()),
                Pair.create("entity", getEntityNames())
        };
    }

    @Override
    protected Boolean parseResponse(InputStream is) {
        // The body is never read, so any response that reaches parsing yields TRUE.
        return Boolean.TRUE;
    }

    @Override
    protected void onSuccess(Boolean b) {
        super.onSuccess(b);

        if (Boolean.TRUE.equals(b)) {
            final AppSettings settings = AppSettings.getInstance();
            // A null cached count means nothing is zeroed, saved or posted.
            RaldevanUnreadCount unreadCount = settings.getRaldevanUnreadCount();

            if (unreadCount != null) {
                // Only the counter for this filter is zeroed, and ALL_RALDEVAN zeroes every one.
                // Any other filter changes nothing, but the count is still saved and posted.
                switch (filter) {
                    // Example: ALL_RALDEVAN clears these eight counters and then falls into
                    // NOTIFICATIONS, so all nine end at zero.
                    case ALL_RALDEVAN:
                        unreadCount.setNewCount(0);
                        unreadCount.setInProgress(0);
                        unreadCount.setArchived(0);
                        unreadCount.setFiltered(0);
                        unreadCount.setAppeals(0);
                        unreadCount.setJoinRequests(0);
                        unreadCount.setHighlighted(0);
                        unreadCount.setMod(0);
                        // falls through: notifications are cleared as well
                    case NOTIFICATIONS:
                        unreadCount.setNotifications(0);
                        break;
                    case NEW:
                        unreadCount.setNewCount(0);
                        break;
                    case IN_PROGRESS:
                        unreadCount.setInProgress(0);
                        break;
                    case ARCHIVED:
                        unreadCount.setArchived(0);
                        break;
                    case FILTERED:
                        unreadCount.setFiltered(0);
                        break;
                    case APPEALS:
                        unreadCount.setAppeals(0);
                        break;
                    case JOIN_REQUESTS:
                        unreadCount.setJoinRequests(0);
                        break;
                    case HIGHLIGHTED:
                        unreadCount.setHighlighted(0);
                        break;
                    case MOD_DISCUSSIONS:
                        unreadCount.setMod(0);
                        break;
                    default:
                        break;
                }

                // Storing and saving happen before the post, so the settings already hold the new
                // counts when the event is sent.
                settings.setRaldevanUnreadCount(unreadCount);
                settings.save();
                EventBus.getDefault().post(new RaldevanUnreadCountEvent(unreadCount));
            }
        }
    }
}
