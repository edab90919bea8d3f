/*
 * Supplies the playback speed spinner's labels from a string-array resource. VideoSettingsAdapter
 * matches a speed against a separate integer array, so the two arrays must keep the same order.
 */
package app.ui.video;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ArrayAdapter;

import com.syrevo.android.redditdonation.R;

import java.util.Arrays;
import java.util.List;

public class PlaybackSpeedSpinnerAdapter extends ArrayAdapter<String> {
    public PlaybackSpeedSpinnerAdapter(Context context) {
        super(context, R.layout.video_setting_spinner_item, getSpeedChoices(context.getResources()));
    }

    private static List<String> getSpeedChoices(Resources resources) {
        return Arrays.asList(resources.getStringArray(R.array.video_playback_speed_spinner_choices));
    }
}
