/*
 * Wraps another Glide target and passes every lifecycle, size, request and result call straight
 * through to it unchanged. Subclasses can override single callbacks to add behaviour while the
 * wrapped target still gets the rest. The request slot also lives in the wrapped target, so
 * getRequest and setRequest read and write its stored request rather than any state here.
 */
package app.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class ForwardingTarget<Z> implements Target<Z> {
	/**
	 * Protected so overrides in subclasses can call the wrapped target directly; it is never
	 * replaced after construction.
	 */
	protected final Target<Z> delegate;
	
	public ForwardingTarget(Target<Z> delegate) {
		this.delegate = delegate;
	}
	
	@Nullable
	@Override
	public Request getRequest() {
		return delegate.getRequest();
	}
	
	@Override
	public void getSize(@NonNull SizeReadyCallback cb) {
		delegate.getSize(cb);
	}
	
	@Override
	public void onDestroy() {
		delegate.onDestroy();
	}
	
	@Override
	public void onLoadCleared(@Nullable Drawable placeholder) {
		delegate.onLoadCleared(placeholder);
	}
	
	@Override
	public void onLoadFailed(@Nullable Drawable errorDrawable) {
		delegate.onLoadFailed(errorDrawable);
	}
	
	@Override
	public void onLoadStarted(@Nullable Drawable placeholder) {
		delegate.onLoadStarted(placeholder);
	}
	
	@Override
	public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
		// A subclass overriding this must still call through, or the wrapped target never sees the
		// loaded resource.
		delegate.onResourceReady(resource, transition);
	}
	
	@Override
	public void onStart() {
		delegate.onStart();
	}
	
	@Override
	public void onStop() {
		delegate.onStop();
	}
	
	@Override
	public void removeCallback(@NonNull SizeReadyCallback cb) {
		delegate.removeCallback(cb);
	}
	
	@Override
	public void setRequest(@Nullable Request request) {
		delegate.setRequest(request);
	}
}
