/*
 * Loads a subreddit's about.json, turns its description HTML into spannable text with extracted
 * links, stores that text on the parsed RedditThing and publishes the thing as the LiveData value.
 * Fetching starts when the LiveData becomes active and has no value yet. renderDescription re-runs
 * only the text step on the value already held. Each of the two tasks attaches to its own handle,
 * and onInactive cancels both handles.
 */
package app.moderators;

import java.io.IOException;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.Spanned;

import androidx.lifecycle.LiveData;

import app.async.CancelableTask;
import app.async.ManagedTask;
import app.comments.SpanRenderTask;
import app.request.AbstractJsonTask;
import app.util.HtmlConverter;
import app.util.RedditUrls;
import app.util.TaskExecutors;

import com.syrevo.android.reddit.things.objects.RedditThing;
import com.syrevo.android.reddit.things.objects.RedditThingWrapper;
import com.syrevo.android.redditdonation.R;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;


public class SubredditAboutLiveData extends LiveData<RedditThing> {
    private final Context context;
    private final String subreddit;
    /**
     * Handle for the network load; AboutJsonLoader attaches to it in its constructor and
     * onInactive cancels it.
     */
    private final CancelableTask.TaskHandle fetchTracker = CancelableTask.TaskHandle.cancelPreviousHandle();
    private final CancelableTask.TaskHandle renderTracker = CancelableTask.TaskHandle.cancelPreviousHandle();

    public SubredditAboutLiveData(Context context, String subreddit) {
        this.context = context;
        this.subreddit = subreddit;
    }

    @Override
    protected void onActive() {
        super.onActive();
        // A value kept from an earlier activation is reused, so an observer returning after a
        // pause sees it without a new request.
        if (getValue() == null) {
            loadAbout();
        }
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        fetchTracker.cancel();
        renderTracker.cancel();
    }

    void loadAbout() {
        TaskExecutors.executeOnPool(new AboutJsonLoader(subreddit, this));
    }

    void renderDescription() {
        // With nothing loaded there is no description to render, so no task is started.
        if (getValue() == null) return;
        TaskExecutors.executeOnCpu(new RenderDescriptionTask(this), new Void[0]);
    }

    private static class AboutJsonLoader extends AbstractJsonTask<RedditThing> {
        private final SubredditAboutLiveData liveData;

        public AboutJsonLoader(String subreddit, SubredditAboutLiveData liveData) {
            super(buildAboutUri(subreddit), liveData.context);
            this.liveData = liveData;
            attachHandle(liveData.fetchTracker);
        }

        private static Uri buildAboutUri(String subreddit) {
            // The path gains one extra segment, giving the subreddit URI followed by about.json.
            return RedditUrls.buildSubredditUri(subreddit).buildUpon()
                    .appendPath("about.json").build();
        }

        @Override
        protected RedditThing parseResponse(InputStream inputStream) throws IOException {
            RedditThing thing = LoganSquare.parse(inputStream, RedditThingWrapper.class).getData();
            CharSequence text;
            // When description HTML is absent a fixed string resource is used instead, so this
            // method always sets some cached text.
            if (thing.getDescriptionHtml() != null) {
                Spanned descriptionHtml = HtmlConverter.markupToSpannedWithOptions(thing.getDescriptionHtml(), thing.getRenderCache());
                // The converted Spanned is copied into a Spannable so extractLinks receives a span
                // container it can add spans to.
                Spannable descriptionSpannable = Spannable.Factory.getInstance().newSpannable(descriptionHtml);
                text = descriptionSpannable;
                SpanRenderTask.extractLinks(thing.getExtraStrings(), thing.getMoreStrings(), descriptionSpannable);
            } else {
                text = liveData.context.getText(R.string.sidebar_no_old_reddit_description);
            }
            thing.setCachedText(text);
            return thing;
        }

        /**
         * Unlike RenderDescriptionTask, a null thing is not filtered out before setValue.
         */
        @Override
        protected void onPostExecute(RedditThing thing) {
            super.onPostExecute(thing);
            liveData.setValue(thing);
        }
    }

    private static class RenderDescriptionTask extends ManagedTask<Void, Void, RedditThing> {
        private final SubredditAboutLiveData liveData;

        public RenderDescriptionTask(SubredditAboutLiveData liveData) {
            this.liveData = liveData;
            attachHandle(liveData.renderTracker);
        }

        @Override
        protected RedditThing doInBackground2(Void... voids) {
            // A task cancelled before it starts returns null, which onPostExecute ignores.
            if (isCancelled()) return null;
            RedditThing value = liveData.getValue();
            // Without description HTML the current value is returned unchanged, so observers are
            // notified again with the same text.
            if (value == null || value.getDescriptionHtml() == null) return value;
            Spanned descriptionHtml = HtmlConverter.markupToSpannedWithOptions(value.getDescriptionHtml(), value.getRenderCache());
            Spannable descriptionSpannable = Spannable.Factory.getInstance().newSpannable(descriptionHtml);
            SpanRenderTask.extractLinks(value.getExtraStrings(), value.getMoreStrings(), descriptionSpannable);
            // The text is written onto the same object the LiveData already holds; setValue in
            // onPostExecute is what tells observers about the change.
            value.setCachedText(descriptionSpannable);
            return value;
        }

        @Override
        protected void onPostExecute(RedditThing result) {
            super.onPostExecute(result);
            if (result == null) return;
            liveData.setValue(result);
        }
    }
}
