/*
 * Drives a ProgressBar from ProgressTarget's events: an unknown total shows a spinning bar, a
 * known total a share of the bar's max, and release hides it.
 */
package app.image;

import android.view.View;
import android.widget.ProgressBar;

import com.syrevo.android.reddit.http.glide.ProgressTarget;
import com.bumptech.glide.request.target.Target;

/**
 * Provide granular progress updates via a ProgressBar of the intermediate download of an image.
 */
public class ProgressImageTarget<T, Z> extends ProgressTarget<T, Z> {
	private final ProgressBar progressBar;
	
	public ProgressImageTarget(T url, Target<Z> target, ProgressBar progressBar) {
    	super(url, target);
		this.progressBar = progressBar;
    }
	
	@Override
	public float getGranularity() {
		return 0.1f;
	}
	
	@Override
	protected void onUnknownTotal() {
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onReleased() {
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onComplete() {
		// Switches back to a spinning bar; visibility is left alone until onReleased hides it.
		progressBar.setIndeterminate(true);
	}
	
	@Override
	protected void onProgressChanged(long bytesRead, long expectedLength) {
		if (expectedLength > 0) {
			progressBar.setIndeterminate(false);
			// Multiplying before dividing, in long arithmetic, keeps small fractions; e.g. max 100
			// with 250 of 1000 bytes gives 25. A length of zero or less skips the update.
			progressBar.setProgress((int) (progressBar.getMax() * bytesRead / expectedLength));
		}
	}
}
