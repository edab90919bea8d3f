/*
 * A Glide stream fetcher that never produces data: each load reports failure at once, and there is
 * nothing to clean up or cancel.
 */
package app.image;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

public class FailingStreamFetcher implements DataFetcher<InputStream> {
	@Override
	public Class<InputStream> getDataClass() {
		return InputStream.class;
	}
	
	@Override
	public void cleanup() {
	}
	
	@Override
	public void cancel() {
	}
	
	@NonNull
	@Override
	public DataSource getDataSource() {
		return DataSource.REMOTE;
	}
	
	@Override
	public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
		// Fails synchronously with a message-less IOException, so the request fails without any
		// network access.
		callback.onLoadFailed(new IOException());
	}
}
