// Stand-in for BigImageView's com.github.piasy.biv.loader.ImageLoader (BigImageView is not served by any
// registry here): only its Callback, which the app implements.
package com.github.piasy.biv.loader;

import java.io.File;

public interface ImageLoader {
    interface Callback {
        void onCacheHit(int imageType, File image);

        void onCacheMiss(int imageType, File image);

        void onStart();

        void onProgress(int progress);

        void onFinish();

        void onSuccess(File image);

        void onFail(Exception error);
    }
}
