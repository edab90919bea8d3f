/*
 * Shows the two video setting spinners in a modal list popup of fixed content width, passing the
 * caller's listener and current playback speed into a new VideoSettingsAdapter.
 */
package app.ui.video;

import android.content.Context;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

import com.syrevo.android.redditdonation.R;

public class VideoSettingsPopup extends ListPopupWindow {

    public VideoSettingsPopup(Context context,
                              AdapterView.OnItemSelectedListener listener,
                              int playbackSpeed
    ) {
        super(context);
        // A modal popup receives all touch and key input while it is shown.
        setModal(true);
        setSelection(0);
        setAdapter(new VideoSettingsAdapter(context, listener, playbackSpeed));
        setContentWidth(context.getResources().getDimensionPixelSize(R.dimen.video_settings_popup_window_content_width));
    }
}
