/*
 * Background task that records the device's year class as an integer Crashlytics value under
 * "YearClass". It holds the context weakly and does nothing if the context has been collected
 * before the task runs.
 */
package app.error;

import android.content.Context;

import androidx.annotation.NonNull;

import app.async.ManagedTask;
import app.util.AppLogger;

import com.facebook.device.yearclass.YearClass;

import java.lang.ref.WeakReference;

public class DeviceYearClassTask extends ManagedTask<Void, Void, Void> {
    @NonNull
    private final WeakReference<Context> contextRef;

    public DeviceYearClassTask(@NonNull Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground2(Void... params) {
        Context context = contextRef.get();
        if (context != null) {
            AppLogger.setCrashlyticsInt("YearClass", YearClass.get(context.getApplicationContext()));
        }
        return null;
    }
}
