/*
 * Runs history inserts through the content resolver off the calling thread. When an insert made
 * with token 0 completes, it starts follow-up work for the visited thread, whose id arrives as the
 * cookie. Depending on settings, it queues a store-visits request and a sync task.
 */
package app.history;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.account.AppSettings;
import app.util.TaskExecutors;
import app.visit.StoreVisitsRequest;

import com.syrevo.android.reddit.history.sync.SynccitUpdatePostTask;

class UriHistoryInsertHandler extends AsyncQueryHandler {

    UriHistoryInsertHandler(ContentResolver cr) {
        super(cr);
    }

    /**
     * The id "abc" becomes "t3_abc".
     */
    @NonNull
    private static String toThreadFullname(@NonNull String threadId) {
        return "t3_" + threadId;
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        super.onInsertComplete(token, cookie, uri);
        // Inserts made with token 1 stop here with no follow-up work.
        if (token != 0) return;
        String threadId = (String) cookie;

        AppSettings settings = AppSettings.getInstance();
        if (settings.isStoreVisitsEnabled()) {
            TaskExecutors.executeOnPool(new StoreVisitsRequest(toThreadFullname(threadId)));
        }

        if (settings.isSynccitEnabled()) {
            TaskExecutors.executeOnPrefetch(new SynccitUpdatePostTask(new String[] { threadId }));
        }
    }
}
