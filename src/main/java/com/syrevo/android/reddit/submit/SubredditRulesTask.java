/*
 * Fetches a subreddit's about.json and turns its submit-rules HTML into display-ready text. The
 * constructor hands the built URI to AbstractJsonTask, which performs the request and passes the
 * body to parseResponse. parseResponse reads a RedditThingWrapper with LoganSquare and hands its
 * data to prepareRules. prepareRules renders the HTML, extracts links and stores the result on the
 * same object. A null result means either no submit text or a parse failure.
 */
package com.syrevo.android.reddit.submit;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.comments.SpanRenderTask;
import app.log.AppLog;
import app.request.AbstractJsonTask;
import app.util.HtmlConverter;
import app.util.RedditUrls;

import com.syrevo.android.reddit.things.objects.RedditThing;
import com.syrevo.android.reddit.things.objects.RedditThingWrapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;

class SubredditRulesTask extends AbstractJsonTask<RedditThing> {
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private static final String LOG_TAG = "b";

    SubredditRulesTask(String subreddit, @Nullable Context context) {
        super(subredditAboutUri(subreddit), context);
    }

    /**
     * Adds "about.json" as one more path segment onto the subreddit URI returned by RedditUrls.
     */
    @NonNull
    private static Uri subredditAboutUri(String subreddit) {
        return RedditUrls.buildSubredditUri(subreddit).buildUpon()
                .appendPath("about.json")
                .build();
    }

    /**
     * Returns null when the submit HTML is null or empty. Otherwise it mutates the given object in
     * place and returns that same object, so the caller gets the rule with its cached text filled
     * in.
     */
    @Nullable
    static RedditThing prepareRules(RedditThing rule) {
        String submitTextHtml = rule.getSubmitTextHtml();
        if (TextUtils.isEmpty(submitTextHtml)) {
            return null;

        } else {
            Spanned localSpanned = HtmlConverter
                    .markupToSpannedWithOptions(submitTextHtml, rule.getRenderCache());
            // The rendered Spanned is copied into a Spannable because extractLinks takes a
            // Spannable to work on.
            Spannable localCachedText = Spannable.Factory.getInstance().newSpannable(localSpanned);
            SpanRenderTask.extractLinks(rule.getExtraStrings(), rule.getMoreStrings(), localCachedText);
            rule.setCachedText(localCachedText);
            return rule;
        }
    }

    @Nullable
    @Override
    protected RedditThing parseResponse(@NonNull InputStream jsonStream) {
        try {
            RedditThing redditThing = LoganSquare.parse(jsonStream, RedditThingWrapper.class).getData();
            // Any IOException from LoganSquare is logged and reported as null, the same result as
            // a subreddit without submit text.
            return prepareRules(redditThing);
        } catch (IOException e) {
            AppLog.tagged(LOG_TAG).errorThrowable(e, "error parsing subreddit submission rules");
            return null;
        }
    }
}
