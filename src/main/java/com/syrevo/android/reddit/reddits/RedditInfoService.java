/*
 * Refreshes subreddit info in the background. startUpdate queues an about.json request for one
 * subreddit and startSync queues a sync, both as intents that IntentService hands one at a time to
 * its worker thread. onHandleIntent sorts them by action and posts the matching task to a Handler
 * made in onCreate, so the tasks are created and started on the main thread. Special listings such
 * as all or random are dropped before any task is made.
 */
package com.syrevo.android.reddit.reddits;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.syrevo.android.reddit.RedditIsFunApplication;
import app.util.RedditUrls;
import com.syrevo.android.reddit.util.TaskUtils;
import com.syrevo.android.reddit.util.UriUtils;

import java.util.HashSet;
import java.util.Locale;

public class RedditInfoService extends IntentService {
	
	/**
	 * Lower-case names of listings that aren't single subreddits and so have no about page to
	 * fetch; isSpecialSubreddit matches them without regard to case.
	 */
	private static final HashSet<String> specialSubreddits = new HashSet<String>();
	static {
		specialSubreddits.add("all");
		specialSubreddits.add("random");
		specialSubreddits.add("randnsfw");
		specialSubreddits.add("friends");
		specialSubreddits.add("mod");
	}
	
	private Handler handler;
	
	public RedditInfoService() {
		super(RedditInfoService.class.getSimpleName());
	}
	
	public static void startUpdate(String subreddit) {
		RedditIsFunApplication.getContext().startService(buildUpdateIntent(subreddit));
	}
	
	private static Intent buildUpdateIntent(String subreddit) {
		return new Intent("update_reddit_info",
				buildAboutUri(subreddit), RedditIsFunApplication.getContext(), RedditInfoService.class);
	}
	
	/**
	 * For "pics" this gives BASE_URI followed by r/pics/about/.json, with Uri.Builder encoding
	 * each segment.
	 */
	private static Uri buildAboutUri(String subreddit) {
		return RedditUrls.BASE_URI.buildUpon().appendPath("r")
									.appendPath(subreddit)
									.appendPath("about")
									.appendPath(".json").build();
	}
	
	public static void startSync() {
		RedditIsFunApplication.getContext().startService(buildSyncIntent());
	}
	
	private static Intent buildSyncIntent() {
		return new Intent(Intent.ACTION_SYNC,
				SubredditInfoTask.SYNC_URI, RedditIsFunApplication.getContext(), RedditInfoService.class);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Created here, on the main thread, so posted runnables run there rather than on the
		// worker thread that calls onHandleIntent.
		handler = new Handler();
	}
	
	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent != null) {
			if ("update_reddit_info".equals(intent.getAction())) {
				String subreddit = UriUtils.extractSubreddit(intent.getData());
				// Special listings return without posting a task.
				if (isSpecialSubreddit(subreddit)) {
					return;
				}
				// The task is only posted, so onHandleIntent returns at once and the service may
				// move on before the task finishes.
				handler.post(new Runnable() {
					@Override
					public void run() {
						TaskUtils.execute(new RedditInfoTask(intent.getData(),
								RedditInfoService.this), TaskUtils.EXECUTOR);
					}
				});
			} else if (Intent.ACTION_SYNC.equals(intent.getAction())) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						new SubredditInfoTask(intent.getData(),
								RedditInfoService.this).execute();
					}
				});
			}
		}
	}
	
	public static boolean isSpecialSubreddit(String subreddit) {
		return subreddit != null &&
				specialSubreddits.contains(subreddit.toLowerCase(Locale.ENGLISH));
	}
}
