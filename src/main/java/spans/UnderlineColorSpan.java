/*
 * Draws text underlined in the theme's secondary text color, resolved from the application context
 * once at construction, so spans built before a theme change keep the older color.
 */
package spans;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import androidx.core.content.ContextCompat;

import com.syrevo.android.reddit.RedditIsFunApplication;

import theme.ThemeUtils;

public class UnderlineColorSpan extends CharacterStyle implements UpdateAppearance {
    private final int color;

    public UnderlineColorSpan() {
        int colorRes = ThemeUtils.getSecondaryTextColor();
        color = ContextCompat.getColor(RedditIsFunApplication.getInstance(), colorRes);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(color);
        tp.setUnderlineText(true);
    }
}
