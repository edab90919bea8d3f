/*
 * Supplies exactly two rows to a popup list, and each row is a spinner rather than text: position
 * 0 sets video autoplay and position 1 sets playback speed. getView creates a spinner only when no
 * recycled view is offered. bindSpinner then attaches that row's adapter, preselects the current
 * value and attaches the shared listener. The autoplay value is read from AppSettings on every
 * bind, while the playback speed comes from the constructor.
 */
package app.ui.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.syrevo.android.redditdonation.R;

import app.account.AppSettings;

public class VideoSettingsAdapter extends ArrayAdapter<Object> {

    /**
     * One listener serves both spinners; it can tell them apart by the view ids set in
     * createSpinner.
     */
    private final AdapterView.OnItemSelectedListener listener;
    /**
     * Compared with the integer values resource to find the row to preselect. It is never updated
     * after construction, so showing a changed speed needs a new adapter.
     */
    private final int playbackSpeed;

    public VideoSettingsAdapter(Context context,
                                AdapterView.OnItemSelectedListener listener,
                                int playbackSpeed
    ) {
        // Passing 0 as the layout resource works because getView never inflates a layout, and the
        // row count comes from the overridden getCount instead of from added items.
        super(context, 0);
        this.listener = listener;
        this.playbackSpeed = playbackSpeed;
    }

    @Override
    public int getCount() { return 2; }

    @Override
    public int getViewTypeCount() { return 2; }

    /**
     * Each position gets its own view type, so a recycled spinner is handed back only to the row
     * that built it.
     */
    @Override
    public int getItemViewType(int position) {
        switch(position) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                throw new IllegalArgumentException("Bad position: " + position);
        }
    }

    /**
     * Both spinners use the popup-window mode read from the same integer resource; only the view
     * id differs.
     */
    private View createSpinner(int position, ViewGroup parent) {
        View spinner;

        switch(position) {
            case 0:
                int autoplayMode = parent.getContext().getResources().getInteger(R.integer.spinner_mode_in_popup_window);
                spinner = new AppCompatSpinner(parent.getContext(), autoplayMode);
                spinner.setId(R.id.video_autoplay_spinner);
                break;
            case 1:
                int playbackSpeedMode = parent.getContext().getResources().getInteger(R.integer.spinner_mode_in_popup_window);
                spinner = new AppCompatSpinner(parent.getContext(), playbackSpeedMode);
                spinner.setId(R.id.video_playback_speed_spinner);
                break;
            default:
                throw new IllegalArgumentException("Bad position: " + position);
        }

        return spinner;
    }

    private void bindSpinner(int position, View spinner) {

        switch(position) {
            case 0:
                AppCompatSpinner autoplaySpinner = (AppCompatSpinner) spinner;

                // The adapter is cached in the view's tag, so rebinding a recycled spinner reuses
                // it instead of building a new one.
                SpinnerAdapter autoplaySpinnerAdapter = (SpinnerAdapter) spinner.getTag(R.id.TAG_SPINNER_ADAPTER);
                if (autoplaySpinnerAdapter == null) {
                    autoplaySpinnerAdapter = new AutoplaySpinnerAdapter(getContext());
                    spinner.setTag(R.id.TAG_SPINNER_ADAPTER, autoplaySpinnerAdapter);
                }
                // setAdapter runs only when the spinner holds a different adapter, normally just
                // on first bind.
                if (autoplaySpinnerAdapter != autoplaySpinner.getAdapter())
                    autoplaySpinner.setAdapter(autoplaySpinnerAdapter);
                AutoplaySetting autoplaySpinnerValue = AppSettings.getInstance().getVideoAutoplay();
                String[] autoplaySpinnerValues = getContext().getResources().getStringArray(R.array.video_autoplay_spinner_values);
                // Index i of the values array must line up with row i of the choices array; for
                // example, if ALWAYS_MUTED is at index 2 of the values, row 2 is selected.
                for (int i = 0; i < autoplaySpinnerValues.length; i++) {
                    if (autoplaySpinnerValue.name().equals(autoplaySpinnerValues[i])) {
                        autoplaySpinner.setSelection(i);
                        autoplaySpinner.setOnItemSelectedListener(listener);
                        return;
                    }
                }
                // Reached when no value matches the current setting; the spinner keeps whatever
                // selection it already had, and the listener is still attached.
                autoplaySpinner.setOnItemSelectedListener(listener);

                break;
            case 1:
                AppCompatSpinner playbackSpeedSpinner = (AppCompatSpinner) spinner;

                SpinnerAdapter playbackSpeedSpinnerAdapter = (SpinnerAdapter) spinner.getTag(R.id.TAG_SPINNER_ADAPTER);
                if (playbackSpeedSpinnerAdapter == null) {
                    playbackSpeedSpinnerAdapter = new PlaybackSpeedSpinnerAdapter(getContext());
                    spinner.setTag(R.id.TAG_SPINNER_ADAPTER, playbackSpeedSpinnerAdapter);
                }
                if (playbackSpeedSpinnerAdapter != playbackSpeedSpinner.getAdapter())
                    playbackSpeedSpinner.setAdapter(playbackSpeedSpinnerAdapter);
                int[] playbackSpeedSpinnerValues = getContext().getResources().getIntArray(R.array.video_playback_speed_spinner_values);
                for (int i = 0; i < playbackSpeedSpinnerValues.length; i++) {
                    // Requires an exact integer match, so a speed that is not listed in the values
                    // resource leaves the selection unchanged.
                    if (playbackSpeed == playbackSpeedSpinnerValues[i]) {
                        playbackSpeedSpinner.setSelection(i);
                        playbackSpeedSpinner.setOnItemSelectedListener(listener);
                        return;
                    }
                }
                playbackSpeedSpinner.setOnItemSelectedListener(listener);

                break;
            default:
                break;
        }
    }

    /**
     * Position drives both creation and binding; the per-position view type ensures that any
     * convertView was built for the same position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;

        if (convertView == null) {
            v = createSpinner(position, parent);
        } else {
            v = convertView;
        }

        bindSpinner(position, v);

        return v;
    }
}
