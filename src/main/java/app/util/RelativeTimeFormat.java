/*
 * Turns second counts into localized relative-time strings using fixed-length units: minutes,
 * hours, days, 7-day weeks, 30-day months and 365-day years. Each variant picks the first unit
 * whose threshold the value is below, divides down with integer truncation and formats through a
 * plural or string resource. The Date overloads convert milliseconds to seconds and delegate.
 * Elapsed time is measured against System.currentTimeMillis().
 */
package app.util;

import android.content.res.Resources;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.redditdonation.R;

import java.util.Date;

public class RelativeTimeFormat {
	
	/**
	 * Example: 5400 seconds is not below 3600 but is below 86400, so it becomes 5400/3600 = 1 and
	 * selects the n_hours quantity string for 1.
	 */
	public static String formatDuration(long seconds) {
		Resources resources = RedditIsFunApplication.getApplication().getResources();
		if (seconds < 60) {
            // The int cast only selects the plural form; the long value itself is passed as the
            // format argument.
            return resources.getQuantityString(R.plurals.n_seconds, (int) seconds, seconds);
			
		} else if (seconds < 60*60){
			seconds = seconds / 60;
            return resources.getQuantityString(R.plurals.n_minutes, (int) seconds, seconds);
			
		} else if (seconds < 60*60*24) {
			seconds = seconds / 60 / 60;
            return resources.getQuantityString(R.plurals.n_hours, (int) seconds, seconds);
			
		} else if (seconds < 60*60*24*7) {
			seconds = seconds / 60 / 60 / 24;
            return resources.getQuantityString(R.plurals.n_days, (int) seconds, seconds);
			
		} else if (seconds < 60*60*24*30) {
			// Weeks cover 7 to 29 days, so 29 days (2505600 seconds) shows as 4 weeks rather than
			// as a month.
			seconds = seconds / 60 / 60 / 24 / 7;
            return resources.getQuantityString(R.plurals.n_weeks, (int) seconds, seconds);
			
		} else if (seconds < 60*60*24*365) {
			// Months are 30-day blocks, so 100 days gives 3 months.
			seconds = seconds / 60 / 60 / 24 / 30;
            return resources.getQuantityString(R.plurals.n_months, (int) seconds, seconds);
			
		} else {
			// Anything from 365 days up lands here; for example, 800 days gives 2 years.
			seconds = seconds / 60 / 60 / 24 / 365;
            return resources.getQuantityString(R.plurals.n_years, (int) seconds, seconds);
		}
	}
	
	public static String formatTimeSince(long since_seconds) {
		// Math.abs makes a future timestamp read the same as a past one at equal distance.
		return formatDuration(Math.abs(System.currentTimeMillis() / 1000 - since_seconds));
	}
	
	public static String formatTimeSinceDate(Date d) {
		// Truncates the Date's milliseconds to whole seconds before measuring.
		return formatTimeSince(d.getTime() / 1000);
	}
	
	public static String formatAccountAge(long since_seconds) {
		long elapsed = System.currentTimeMillis() / 1000 - since_seconds;
		Resources resources = RedditIsFunApplication.getApplication().getResources();
		// Zero or negative elapsed time, meaning a start at or after now, gets the fixed
		// new-account string instead of a count.
		if (elapsed <= 0) {
			return resources.getString(R.string.account_age_new);
		} else if (elapsed < 60) {
            // Below a minute the raw seconds are shown; for example, 45 selects the
            // account_age_n_seconds form for 45.
            return resources.getQuantityString(R.plurals.account_age_n_seconds, (int) elapsed, elapsed);
		} else if (elapsed < 60*60) {
			elapsed = elapsed / 60;
            return resources.getQuantityString(R.plurals.account_age_n_minutes, (int) elapsed, elapsed);
		} else if (elapsed < 60*60*24) {
			elapsed = elapsed / 60 / 60;
            return resources.getQuantityString(R.plurals.account_age_n_hours, (int) elapsed, elapsed);
		} else if (elapsed < 60*60*24*7) {
			elapsed = elapsed / 60 / 60 / 24;
            return resources.getQuantityString(R.plurals.account_age_n_days, (int) elapsed, elapsed);
		} else if (elapsed < 60*60*24*30) {
			elapsed = elapsed / 60 / 60 / 24 / 7;
            return resources.getQuantityString(R.plurals.account_age_n_weeks, (int) elapsed, elapsed);
		} else if (elapsed < 60*60*24*365) {
			elapsed = elapsed / 60 / 60 / 24 / 30;
            return resources.getQuantityString(R.plurals.account_age_n_months, (int) elapsed, elapsed);
		} else {
			elapsed = elapsed / 60 / 60 / 24 / 365;
            return resources.getQuantityString(R.plurals.account_age_n_years, (int) elapsed, elapsed);
		}
	}
	
	public static String formatAccountAgeDate(Date account_age) {
		// getTime is in milliseconds, and dividing by 1000 truncates to whole seconds.
		return formatAccountAge(account_age.getTime()/1000);
	}

	public static String formatTimeAgo(long createdSec) {
		// Uses the same buckets as formatAccountAge, but with the _ago resources and the
		// very_recently string for non-positive elapsed time.
		long elapsed = System.currentTimeMillis() / 1000 - createdSec;
		Resources resources = RedditIsFunApplication.getApplication().getResources();
		if (elapsed <= 0) {
			return resources.getString(R.string.very_recently);
		} else if (elapsed < 60) {
            return resources.getQuantityString(R.plurals.n_seconds_ago, (int) elapsed, elapsed);
		} else if (elapsed < 60*60) {
			elapsed = elapsed / 60;
            return resources.getQuantityString(R.plurals.n_minutes_ago, (int) elapsed, elapsed);
		} else if (elapsed < 60*60*24) {
			elapsed = elapsed / 60 / 60;
            return resources.getQuantityString(R.plurals.n_hours_ago, (int) elapsed, elapsed);
		} else if (elapsed < 60*60*24*7) {
			elapsed = elapsed / 60 / 60 / 24;
            return resources.getQuantityString(R.plurals.n_days_ago, (int) elapsed, elapsed);
		} else if (elapsed < 60*60*24*30) {
			elapsed = elapsed / 60 / 60 / 24 / 7;
            return resources.getQuantityString(R.plurals.n_weeks_ago, (int) elapsed, elapsed);
		} else if (elapsed < 60*60*24*365) {
			elapsed = elapsed / 60 / 60 / 24 / 30;
            return resources.getQuantityString(R.plurals.n_months_ago, (int) elapsed, elapsed);
		} else {
			elapsed = elapsed / 60 / 60 / 24 / 365;
            return resources.getQuantityString(R.plurals.n_years_ago, (int) elapsed, elapsed);
		}
	}
	
	public static String formatTimeAgoDate(Date d) {
		return formatTimeAgo(d.getTime()/1000);
	}

	public static String formatTimeAgoShort(long createdSec) {
		// Uses plain strings with the count as format argument, so the short forms have no plural
		// variants.
		long elapsed = System.currentTimeMillis() / 1000 - createdSec;
		Resources resources = RedditIsFunApplication.getApplication().getResources();
		if (elapsed <= 0) {
			return resources.getString(R.string.very_recently_short);
		} else if (elapsed < 60) {
			return resources.getString(R.string.n_seconds_ago_short, elapsed);
		} else if (elapsed < 60*60) {
			elapsed = elapsed / 60;
			return resources.getString(R.string.n_minutes_ago_short, elapsed);
		} else if (elapsed < 60*60*24) {
			elapsed = elapsed / 60 / 60;
			return resources.getString(R.string.n_hours_ago_short, elapsed);
		} else if (elapsed < 60*60*24*7) {
			elapsed = elapsed / 60 / 60 / 24;
			return resources.getString(R.string.n_days_ago_short, elapsed);
		} else if (elapsed < 60*60*24*30) {
			elapsed = elapsed / 60 / 60 / 24 / 7;
			return resources.getString(R.string.n_weeks_ago_short, elapsed);
		} else if (elapsed < 60*60*24*365) {
			elapsed = elapsed / 60 / 60 / 24 / 30;
			return resources.getString(R.string.n_months_ago_short, elapsed);
		} else {
			elapsed = elapsed / 60 / 60 / 24 / 365;
			return resources.getString(R.string.n_years_ago_short, elapsed);
		}
	}
}
