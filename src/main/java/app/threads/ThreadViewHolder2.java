/*
 * Serves as the base class for thread row holders, exposing the row's subtitle, flair, report,
 * flair container and info views to the flair styling code. It also owns three per-holder maps
 * that ThreadFlairStyler fills lazily, keyed by the flair's background color string.
 */
package app.threads;

import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.zalmevex.NamedViewHolder;

import java.util.HashMap;
import java.util.Map;

public abstract class ThreadViewHolder2 extends NamedViewHolder {

    /**
     * Maps keep entries for the holder's whole lifetime. Each distinct color string gets one
     * entry, and the empty string stands for the default color.
     */
    private final HashMap<String, Integer> colorCache = new HashMap<>();
    private final HashMap<String, BackgroundColorSpan> backgroundSpanCache =
            new HashMap<>();
    private final HashMap<String, ForegroundColorSpan> foregroundSpanCache =
            new HashMap<>();

    public ThreadViewHolder2(View rootView) {
        super(rootView);
    }

    abstract TextView getSubtitleView();

    abstract TextView getFlairView();

    abstract TextView getReportView();

    abstract View getFlairContainer();

    abstract LinearLayout getInfoLayout();

    protected Map<String, Integer> getColorCache() {
        return colorCache;
    }

    protected Map<String, BackgroundColorSpan> getBackgroundSpanCache() {
        return backgroundSpanCache;
    }

    protected Map<String, ForegroundColorSpan> getForegroundSpanCache() {
        return foregroundSpanCache;
    }
}
