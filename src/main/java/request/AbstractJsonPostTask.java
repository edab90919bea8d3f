package request;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import app.request.AbstractJsonTask;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends the body of createRequestBody() as a PATCH; subclasses read the answer in parseStream.
 */
public abstract class AbstractJsonPostTask<Result> extends AbstractJsonTask<Result> {

	public AbstractJsonPostTask(Uri uri, Context context) {
		super(uri, context);
	}

	protected abstract RequestBody createRequestBody();

	@Override
	protected Request.Builder configureRequest(Request.Builder request, boolean oauth) {
		return request.patch(createRequestBody());
	}

	@Override
	protected Result parseStream(InputStream is) {
		return null;
	}
}
