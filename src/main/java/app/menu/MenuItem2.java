/*
 * Value holder for a menu entry's text, optional icon id and click listener. equals, hashCode and
 * toString all cover the same three fields, so two entries are equal exactly when all three match.
 */
package app.menu;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class MenuItem2 {
    private String text;
    private Integer icon;
    private View.OnClickListener onClickListener;

    public final Integer getIcon() {
        return icon;
    }

    public final View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public final String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MenuItem2)) {
            return false;
        }
        MenuItem2 other = (MenuItem2) o;
        // Intrinsics.areEqual counts two nulls as equal and otherwise calls equals.
        if (!Intrinsics.areEqual(text, other.text)) {
            return false;
        }
        if (!Intrinsics.areEqual(icon, other.icon)) {
            return false;
        }
        if (!Intrinsics.areEqual(onClickListener, other.onClickListener)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Any null field is folded to 0.
        int result = (text == null ? 0 : text.hashCode()) * 31;
        Integer icon = this.icon;
        // Uses the usual 31-multiplier form (h(text)*31 + h(icon))*31 + h(listener). For example,
        // a null text, icon 5 and null listener give (0+5)*31+0 = 155.
        return (result + (icon == null ? 0 : icon.hashCode())) * 31 + (onClickListener == null ? 0 : onClickListener.hashCode());
    }

    @Override
    public String toString() {
        return "MenuItem(text=" + text + ", icon=" + icon + ", onClickListener=" + onClickListener + ")";
    }
}
