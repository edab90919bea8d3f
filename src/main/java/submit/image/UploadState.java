/*
 * Snapshot of upload progress passed through ImageUploadLiveData, built only by the static
 * factories. Each factory takes an instance from a pool of up to five and calls init, which
 * overwrites every field, so no value carries over from an earlier use. recycle returns the
 * instance to the pool, after which it can be handed out and changed again.
 */
package submit.image;

import androidx.core.util.Pools;

public class UploadState {

	/**
	 * Holds at most five spare instances; androidx SimplePool throws if an instance already in the
	 * pool is released again.
	 */
	private static final Pools.SimplePool<UploadState> POOL =
			new Pools.SimplePool<>(5);

	private UploadStatus status;

	private String errorMessage;

	private String url;
	private String path;
	private boolean resized;

	/**
	 * Error and success use 100 of 100, and the ready states put the file size in total with
	 * progress 0.
	 */
	private int progress;
	private int total;

	private UploadState() {

	}

	private static UploadState obtain() {
		UploadState state = POOL.acquire();
		if (state == null) {
			state = new UploadState();
		}
		return state;
	}

	private void init(final UploadStatus status,
					  final String url,
					  final String path,
					  final boolean resized,
					  final String errorMessage,
					  final int progress,
					  final int total) {
		this.status = status;
		this.url = url;
		this.path = path;
		this.resized = resized;
		this.errorMessage = errorMessage;
		this.progress = progress;
		this.total = total;
	}

	static UploadState error(String errorMessage) {
		UploadState state = obtain();
		state.init(UploadStatus.STATE_ERROR, null, null, false, errorMessage, 100, 100);
		return state;
	}

	static UploadState uploading(int progress, int total) {
		UploadState state = obtain();
		state.init(UploadStatus.STATE_UPLOAD_IN_PROGRESS, null, null, false, null, progress, total);
		return state;
	}

	static UploadState readyToResize(long size) {
		UploadState state = obtain();
		// The int cast keeps sizes up to Integer.MAX_VALUE; larger sizes wrap.
		state.init(UploadStatus.STATE_READY_TO_RESIZE, null, null, false, null, 0, (int) size);
		return state;
	}

	static UploadState readyToUpload(long size) {
		UploadState state = obtain();
		state.init(UploadStatus.STATE_READY_TO_UPLOAD, null, null, false, null, 0, (int) size);
		return state;
	}

	static UploadState ofStatus(UploadStatus status) {
		UploadState state = obtain();
		state.init(status, null, null, false, null, 0, 0);
		return state;
	}

	/**
	 * The upload task passes its delete hash as path and its animated flag as resized.
	 */
	static UploadState success(String url, String path, boolean resized) {
		UploadState state = obtain();
		state.init(UploadStatus.STATE_SUCCESS, url, path, resized, null, 100, 100);
		return state;
	}

	public String getPath() {
		return path;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getUrl() {
		return url;
	}

	public int getProgress() {
		return progress;
	}

	public int getTotal() {
		return total;
	}

	public UploadStatus getStatus() {
		return status;
	}

	public boolean isResized() {
		return resized;
	}

	void recycle() {
		POOL.release(this);
	}
}
