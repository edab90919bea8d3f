/*
 * Passes paste, copy and cut chosen from the text context menu on to registered listeners, after
 * the base edit text has handled the action.
 */
package com.syrevo.android.reddit.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;

public class MonitoringEditText extends AppCompatEditText {

    public MonitoringEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitoringEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Listeners are called in the order they were added; there is no removal, and a listener added
     * twice is called twice.
     */
    private final ArrayList<TextActionListener> listeners = new ArrayList<>();

    public void addListener(TextActionListener listener) {
        listeners.add(listener);
    }

    protected void notifyCopy() {
        for (TextActionListener listener : listeners) {
            listener.onCopy(this);
        }
    }

    protected void notifyCut() {
        for (TextActionListener listener : listeners) {
            listener.onCut(this);
        }
    }

    protected void notifyPaste() {
        for (TextActionListener listener : listeners) {
            listener.onPaste(this);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The base handling runs first, so listeners are told after the action whatever its
        // result, and that result is returned unchanged.
        boolean result = super.onTextContextMenuItem(id);

        // Any other menu item id notifies nobody.
        switch (id){

            case android.R.id.paste:
                notifyPaste();
                break;

            case android.R.id.copy:
                notifyCopy();
                break;

            case android.R.id.cut:
                notifyCut();
                break;
        }
        return result;
    }

    public interface TextActionListener {
        void onPaste(EditText view);
        void onCopy(EditText view);
        void onCut(EditText view);
    }
}
