/*
 * Callbacks for taps on a thread row's thumbnail, body and action buttons, each given the tapped
 * view.
 */
package app.threads;

import android.view.View;

public interface ThreadClickListener {
    void clickThumbnail(View v);
    void clickThread(View v);
    void shareThread(View v);
    void saveThread(View v);
    void hideThread(View v);
    void openComments(View v);
    void moreActionsThread(View v);
}
