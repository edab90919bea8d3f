package submit.image;

/**
 * Stages an image upload's state moves through, ending in success or error.
 */
public enum UploadStatus {
	STATE_NONE,
	STATE_QUERY_IMAGE_SIZE,
	STATE_READY_TO_RESIZE,
	STATE_READY_TO_UPLOAD,
	STATE_RESIZE_IN_PROGRESS,
	STATE_UPLOAD_IN_PROGRESS,
	STATE_SUCCESS,
	STATE_ERROR
}
