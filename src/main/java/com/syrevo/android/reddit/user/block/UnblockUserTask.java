/*
 * Unblocks one user in the background by first loading the logged-in user's fullname, then sending
 * an unblock request that carries the target name and that fullname. A collected context or an
 * empty fullname makes the result false. Back on the main thread, it shows a toast and, on
 * success, posts a LabelValue with the username, which the blocked-users list handles by
 * reloading.
 */
package com.syrevo.android.reddit.user.block;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.async.ManagedTask;

import blocking.UserActionRequest;

import com.syrevo.android.reddit.things.objects.UserThing;
import com.syrevo.android.redditdonation.R;

import java.lang.ref.WeakReference;

import app.profile.CurrentUserLoader;

class UnblockUserTask extends ManagedTask<Void, Void, Boolean> {

    private final String username;
    /**
     * Held weakly so the queued task does not keep a screen's context alive; each use re-reads it
     * and stops if it has been collected.
     */
    private final WeakReference<Context> contextRef;

    UnblockUserTask(String username, Context context) {
        this.username = username;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected Boolean doInBackground2(Void... params) {
        final Context context = contextRef.get();
        if (context == null) {
            return false;
        }

        String fullname = new FullnameLoader(context).fetch();
        if (TextUtils.isEmpty(fullname)) {
            return false;
        }

        return new UnblockUserRequest(username, fullname, context).doInBackground2();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        final Context context = contextRef.get();
        if (context == null) {
            return;
        }

        // Boolean.TRUE.equals also treats a null result as a failure.
        if (Boolean.TRUE.equals(result)) {
            Toast.makeText(context, R.string.unblocked_user, Toast.LENGTH_SHORT).show();
            org.greenrobot.eventbus.EventBus.getDefault().post(new app.model.LabelValue(username));
        } else {
            Toast.makeText(context, R.string.error_unblocking_user, Toast.LENGTH_LONG).show();
        }
    }

    private static class UnblockUserRequest extends UserActionRequest {
        public UnblockUserRequest(String username, String fullname, Context context) {
            super(username, fullname, context);
        }

        @Override
        public Boolean doInBackground2(Void... params) {
            return super.doInBackground2(params);
        }
    }

    private static class FullnameLoader extends CurrentUserLoader<String> {
        public FullnameLoader(Context context) {
            super(context);
        }

        @Override
        public String doInBackground2(Void... params) {
            return super.doInBackground2(params);
        }

        // Fullname of the logged-in user, in the form kind_id
        @Override
        protected String buildResult(UserThing userThing) {
            // For example, kind "k" and id "9" give "k_9".
            return userThing.getKind() + "_" + userThing.getId();
        }
    }
}
