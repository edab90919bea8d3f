/*
 * Downloads an image through Glide's download-only path in doInBackground2 and returns the cached
 * File. It returns null when TelsaLiaHandler reports the URI as prefetched, when the context has
 * been collected, or when any exception occurs.
 */
package app.image;

import app.log.AppLog;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.ref.WeakReference;

import app.async.ManagedTask;
import app.telsalia.TelsaLiaHandler;

/**
 * Uses the Glide library to download an image file in the background.
 */
public abstract class ImageFileTask extends ManagedTask<Void, Void, File> {
    private static final String TAG = "c";
    
    protected final Uri uri;
    protected final WeakReference<Context> contextRef;
    
    public ImageFileTask(Uri uri, Context context) {
    	this.uri = uri;
    	this.contextRef = new WeakReference<>(context);
    }
    
    public ImageFileTask(Uri uri, Fragment fragment) {
    	this.uri = uri;
    	// getContext returns null for a detached fragment, and the task then returns null without
    	// loading.
    	this.contextRef = new WeakReference<>(fragment.getContext());
    }

    /**
     * Download the image and return the cache File object.
     */
    @Override
    protected File doInBackground2(Void... v) {
    	try {
		    if (TelsaLiaHandler.isPrefetched(uri)) {
			    AppLog.tagged(TAG).verbose("Currently loading");
			    return null;
		    }
		    
		    Context context = contextRef.get();
		    if (context == null) {
		    	return null;
		    }
		    
		    // Integer.MIN_VALUE for both sides is Glide's original-size value, so no resizing is
		    // asked for; get blocks this thread until the file is ready or the load fails.
		    return (File) Glide.with(context)
				    .downloadOnly()
				    .load(new UrlKey(uri.toString()))
		            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
		            .get();
    
	    } catch (Exception e) {
		    // Interruption, execution failure and cancellation all end the same way as the early
		    // returns above.
		    return null;
	    }
    }
}
