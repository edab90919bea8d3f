// Stand-in for BigImageView's com.github.piasy.biv.indicator.ProgressIndicator (BigImageView is not served by
// any registry here).
package com.github.piasy.biv.indicator;

import android.view.View;

import com.github.piasy.biv.view.BigImageView;

public interface ProgressIndicator {
    View getView(BigImageView parent);

    void onStart();

    void onProgress(int progress);

    void onFinish();
}
