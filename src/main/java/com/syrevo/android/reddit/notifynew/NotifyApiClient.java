/*
 * Sends subscribe and token-unregister POST requests to the push service as OkHttp form bodies.
 * The calls are synchronous and block the calling thread. subscribeOnly starts subscribeWithRetry
 * at attempt 1. Each failure logs, sleeps 5 seconds and recurses with the count increased. After
 * the third failed attempt the cache's unsuccessful subscriptions are deleted and false is
 * returned. The per-subreddit results of a parsed response update NewPostSubscriptionCache.
 */
package com.syrevo.android.reddit.notifynew;

import android.content.Context;
import android.text.TextUtils;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.FormBody;
import push.PushType;
import app.request.HttpClients;
import app.util.AppLogger;

class NotifyApiClient {

    /**
     * Attempts 1, 2 and 3 send the request. The call with retryCount 4 gives up without sending.
     */
    private boolean subscribeWithRetry(String[] subreddits, String token, PushType account, int retryCount) {
        Context context = RedditIsFunApplication.getAppContext();
        if (retryCount > 2+1) {
            NewPostSubscriptionCache.deleteUnsuccessfulSubscriptions(context);
            return false;
        }

        FormBody.Builder bodyBuilder = new FormBody.Builder()
                .add("token", token)
                .add("backend", account.getServiceName());
        for (String subreddit : subreddits) {
            bodyBuilder.add("subreddit[]", subreddit);
        }

        Request request = new Request.Builder()
                .url("https://push.example/api/subreddit/subscribe_only")
                .header("User-Agent", HttpClients.getUserAgent())
                .post(bodyBuilder.build())
                .build();

        // A null body throws from requireNonNull and, like any network or parse exception, lands
        // in the catch below and triggers a retry.
        try (ResponseBody response = Objects.requireNonNull(client().newCall(request).execute().body())) {
            for (SubscribeEachResponse each : LoganSquare.parse(response.byteStream(), SubscribeOnlyResponse.class).getResults()) {
                // The outcomes are checked in order: success marks the subreddit subscribed, a
                // blacklist reason code is stored, and a 404 status removes and reloads the
                // subreddit. Any other error is ignored.
                if (each.isSuccess()) {
                    NewPostSubscriptionCache.markSubscribedSuccess(each.getSubreddit(), context);
                } else if (!TextUtils.isEmpty(each.getErrors().getBlacklistedReasonCode())) {
                    NewPostSubscriptionCache.setBlacklistReason(each.getSubreddit(), each.getErrors().getBlacklistedReasonCode(), context);
                } else if (each.getErrors().getLastStatusCode() == 404) {
                    NewPostSubscriptionCache.removeAndReload(each.getSubreddit(), context);
                }
            }
            return true;

        } catch (Exception e) {
            AppLogger.logException(e);
            try {
                // An interrupt during the wait is swallowed and the retry still happens.
                Thread.sleep(5000);
            } catch (InterruptedException ignored) { }

            return subscribeWithRetry(subreddits, token, account, retryCount+1);
        }
    }

    private static OkHttpClient client() {
        return HttpClients.getClient();
    }

    boolean subscribeOnly(String[] subreddits, String token, PushType account) {
        return subscribeWithRetry(subreddits, token, account, 1);
    }

    void unregisterToken(String token, PushType account) {
        FormBody.Builder bodyBuilder = new FormBody.Builder()
                .add("token", token)
                .add("backend", account.getServiceName());

        Request request = new Request.Builder()
                .url("https://push.example/api/token/unregister")
                .header("User-Agent", HttpClients.getUserAgent())
                .post(bodyBuilder.build())
                .build();

        // The body is opened only so it gets closed. Its content is ignored, and only IOException
        // is caught.
        try (ResponseBody response = Objects.requireNonNull(client().newCall(request).execute().body())) {

        } catch (IOException e) {
            AppLogger.logException(e);
        }
    }

}
