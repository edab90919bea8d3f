/*
 * Owns one PrefetchHandlerThread and the TelsaLiaHandler bound to its looper. start must run
 * before getPrefetchHandler or stop. stop cancels the handler, quits the thread and nulls both, so
 * the handler is null again until the next start.
 */
package app.telsalia;

import android.content.Context;

public class TelsaLiaManager {
    private PrefetchHandlerThread handlerThread;
    private TelsaLiaHandler prefetchHandler;

    public void stop() {
        prefetchHandler.cancel();
        prefetchHandler = null;
        handlerThread.quit();
        handlerThread = null;
    }

    public TelsaLiaHandler getPrefetchHandler() {
        return prefetchHandler;
    }

    public void start(Context context) {
        handlerThread = new PrefetchHandlerThread();
        // The thread must be started first: getLooper waits for the looper of a started thread.
        handlerThread.start();
        prefetchHandler = new TelsaLiaHandler(handlerThread.getLooper(), context);
    }
}
