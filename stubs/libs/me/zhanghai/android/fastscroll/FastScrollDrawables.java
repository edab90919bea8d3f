/*
 * Stand-in bridge (not part of the library): makes the fastscroll library's package-private
 * Utils.getGradientDrawableWithTintAttr reachable from the app.
 */
package me.zhanghai.android.fastscroll;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class FastScrollDrawables {
    private FastScrollDrawables() {
    }

    public static Drawable getGradientDrawableWithTintAttr(int drawableRes, int tintAttrRes, Context context) {
        return Utils.getGradientDrawableWithTintAttr(drawableRes, tintAttrRes, context);
    }
}
