/*
 * Reports and updates whether the current subreddit is allowed, checking the flag persisted in
 * AppSettings first and then an in-memory set of names lowercased with Locale.ENGLISH. Setting the
 * flag updates both the set and the saved setting, and both methods do nothing, or return false,
 * when no current subreddit is set.
 */
package app.util;

import app.account.AppSettings;

import java.util.HashSet;
import java.util.Locale;

public class AllowedSubredditStore {
  private static final HashSet<String> allowedSubreddits = new HashSet<>();

  public static boolean isCurrentSubredditAllowed() {
    final AppSettings settings = AppSettings.getInstance();
    if (!settings.hasCurrentSubreddit()) {
      return false;
    }
    if (settings.isCurrentSubredditAllowed()) {
      return true;
    }
    final String currentSub = settings.getCurrentSubreddit().toLowerCase(Locale.ENGLISH);
    return allowedSubreddits.contains(currentSub);
  }

  public static void setCurrentSubredditAllowed(boolean allowed) {

    final AppSettings settings = AppSettings.getInstance();
    if (!settings.hasCurrentSubreddit()) {
      return;
    }

    final String currentSub = settings.getCurrentSubreddit().toLowerCase(Locale.ENGLISH);
    if (allowed) {
      allowedSubreddits.add(currentSub);
    } else {
      allowedSubreddits.remove(currentSub);
    }

    settings.setCurrentSubredditAllowed(allowed);
    settings.saveCurrentSubredditAllowed();
  }
}
