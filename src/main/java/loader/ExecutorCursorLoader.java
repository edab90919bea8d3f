/*
 * Passes its query arguments unchanged to CursorLoader and overrides only getExecutor, so
 * background loads run on the shared TaskExecutors.fetchExecutor instead of the loader's default
 * executor.
 */
package loader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import app.util.TaskExecutors;

import androidx.loader.content.CursorLoader;

/**
 * Cursor loader that runs its loads on {@code TaskExecutors.fetchExecutor}.
 */
public class ExecutorCursorLoader extends CursorLoader {
    public ExecutorCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    @NonNull
    protected Executor getExecutor() {
        return TaskExecutors.fetchExecutor;
    }
}
