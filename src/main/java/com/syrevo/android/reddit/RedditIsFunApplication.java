/*
 * Keeps the running application in a static field so code without a Context can reach it, and
 * registers the LoganSquare converters that the app's JSON parsing needs. The field is set in
 * attachBaseContext and read by every static accessor, so those accessors work only after the
 * system has attached the application. Both version lookups go through one helper that asks the
 * package manager about the app's own package.
 */
package com.syrevo.android.reddit;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bluelinelabs.logansquare.LoganSquare;

import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;

import app.listing.ListingChild;

/**
 * The application: holds the instance the code reaches statically, and registers the type converters
 * (listing child, posting error) with LoganSquare.
 */
public class RedditIsFunApplication extends Application {
    private static RedditIsFunApplication instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The manifest's providers start before onCreate and reach the application statically.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity starts, so parsing of these types finds
        // its converters from the first request on.
        LoganSquare.registerTypeConverter(ListingChild.class, new ListingChild.Converter());
        LoganSquare.registerTypeConverter(RedditPostResponseError.class, new RedditPostResponseError.Converter());
    }

    public static RedditIsFunApplication getInstance() {
        return instance;
    }

    public static RedditIsFunApplication getApplication() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    private static PackageInfo packageInfo() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is installed while it runs, so the checked exception is turned
            // into an unchecked one instead of being passed to every caller.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static int getAppVersion() {
        return getVersionCode();
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }
}
