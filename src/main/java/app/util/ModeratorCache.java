package app.util;

import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;

import com.syrevo.android.reddit.RedditIsFunApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import app.account.AppSettings;
import app.picker.RedditsContract;

/**
 * Process-wide moderator state. Subreddit names are lowercased before use as keys, and a name sits
 * in at most one of the two subreddit sets.
 */
public class ModeratorCache {
    
    private static final HashSet<String> moderatedSubreddits = new HashSet<>();
    private static final HashSet<String> unmoderatedSubreddits = new HashSet<>();
    private static final HashMap<String, Boolean> moderatorCache = new HashMap<>();
    
    private static boolean cachedModerator;
    private static long cachedModeratorTime;
    
    /**
     * Makes the next isModerator call query again instead of reusing the 3000 ms answer. Per-user
     * entries in moderatorCache are kept.
     */
    public static void clearCache() {
        moderatedSubreddits.clear();
        unmoderatedSubreddits.clear();
        cachedModeratorTime = 0L;
    }
    
    public static boolean isModerator(Context context) {

        // If we aren't logged in, then we aren't a moderator
        if (!AppSettings.getInstance().isLoggedIn()) return false;
        
        // If we're logged in and there's subreddits in the moderated set,
        // we are definitely a moderator
        if (!moderatedSubreddits.isEmpty()) return true;

        // If the current user's moderator status is cached, return it
        Boolean isMod = moderatorCache.get(AppSettings.getInstance().getUsername().toLowerCase(Locale.ENGLISH));
        if (isMod != null) return isMod;
        
        // If we have context, use it directly; otherwise get context from app
        if (context == null) context = RedditIsFunApplication.getAppContext();
        
        // Check if recently queried
        if (cachedModeratorTime > 0 && SystemClock.uptimeMillis() - cachedModeratorTime < 3000) {
            return cachedModerator;
        }
        
        // limit 1 is enough, because only whether any moderated row exists matters.
        Cursor c = context.getContentResolver().query(
                RedditsContract.getContentUri().buildUpon().appendQueryParameter(
                        "limit", "1").build(),
                new String[] { "_id" },
                "moderator=1",
                null,
                null);
        // A null cursor returns false without updating the cached answer or its time.
        if (c == null) return false;
        try {
            cachedModerator = c.moveToFirst();
            cachedModeratorTime = SystemClock.uptimeMillis();
            return cachedModerator;
        } finally {
            c.close();
        }
    }
    
    public static boolean isModeratorOf(Context context, String subreddit) {
        
        if (subreddit == null) return false;
        
        // Lowercasing makes "Pics" and "pics" share one cache entry.
        subreddit = subreddit.toLowerCase(Locale.ENGLISH);
        
        // The "mod" subreddit always counts as moderated
        if ("mod".equals(subreddit)) return true;
        
        // If we think this subreddit is moderated, return true
        if (moderatedSubreddits.contains(subreddit)) return true;
        
        // If we think this subreddit is not moderated, return false
        if (unmoderatedSubreddits.contains(subreddit)) return false;
        
        Cursor c = context.getContentResolver().query(
                RedditsContract.getContentUri().buildUpon().appendQueryParameter(
                        "limit", "1").build(),
                new String[] { "_id" },
                "moderator=1 AND name=?",
                new String[] { subreddit },
                null);
        if (c == null) return false;
        try {
            boolean isModerator = c.moveToFirst();
            // Both outcomes are cached, so a subreddit is queried at most once until clearCache.
            cacheModerator(subreddit, isModerator);
            return isModerator;
        } finally {
            c.close();
        }
    }
    
    /**
     * Mod tools require the full package or an unlock, and must be enabled in the settings.
     *
     * @return true if the above conditions are met
     */
    public static boolean canUseModTools() {
        
        final boolean isFull = "com.example.android.redditdonation".equals(RedditIsFunApplication.getAppContext().getPackageName());
        final AppSettings settings = AppSettings.getInstance();
        
        // Being enabled in settings is required in every case, on top of either condition.
        return (isFull || settings.isModToolsUnlocked()) && settings.isModToolsEnabled();
    }
    
    public static void putModeratorCache(String username, boolean isMod) {
        if (username != null) {
            username = username.toLowerCase(Locale.ENGLISH);
            moderatorCache.put(username, isMod);
        }
    }
    
    public static void cacheModerator(String subreddit, boolean moderator) {
        // Moving the name from one set to the other keeps the two sets exclusive.
        subreddit = subreddit.toLowerCase(Locale.ENGLISH);
        if (moderator) {
            moderatedSubreddits.add(subreddit);
            unmoderatedSubreddits.remove(subreddit);
        } else {
            moderatedSubreddits.remove(subreddit);
            unmoderatedSubreddits.add(subreddit);
        }
    }
}
