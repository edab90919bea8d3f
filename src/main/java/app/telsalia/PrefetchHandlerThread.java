package app.telsalia;

import android.os.HandlerThread;

public class PrefetchHandlerThread extends HandlerThread {

    public PrefetchHandlerThread() {
        // thread priority slightly below background
        super("TelsaLiaHandlerThread", 11);
    }

}
