/*
 * Defines five text-size levels, each tied to three text-appearance style ids and to per-level
 * pixel sizes read from dimension resources. The style ids are fixed when the constants are built.
 * The pixel sizes are looked up on each call against the Resources passed in, so they follow that
 * screen's density.
 */
package theme;

import android.content.res.Resources;

import com.syrevo.android.redditdonation.R;

public enum TextSize {

    MEDIUM(
            R.style.Reddit_TextAppearance_Medium_Small,
            R.style.Reddit_TextAppearance_Medium_Medium,
            R.style.Reddit_TextAppearance_Medium_Large
    ),
    LARGE(
            R.style.Reddit_TextAppearance_Large_Small,
            R.style.Reddit_TextAppearance_Large_Medium,
            R.style.Reddit_TextAppearance_Large_Large
    ),
    LARGER(
            R.style.Reddit_TextAppearance_Larger_Small,
            R.style.Reddit_TextAppearance_Larger_Medium,
            R.style.Reddit_TextAppearance_Larger_Large
    ),
    LARGER_2(
            R.style.Reddit_TextAppearance_Larger2_Small,
            R.style.Reddit_TextAppearance_Larger2_Medium,
            R.style.Reddit_TextAppearance_Larger2_Large
    ),
    HUGE(
            R.style.Reddit_TextAppearance_Huge_Small,
            R.style.Reddit_TextAppearance_Huge_Medium,
            R.style.Reddit_TextAppearance_Huge_Large
    );


    /**
     * Style resource ids in ascending size order, taken from the constructor arguments of each
     * constant.
     */
    private final int smallStyle;
    private final int mediumStyle;
    private final int largeStyle;

    TextSize(int smallStyle, int mediumStyle, int largeStyle) {
        this.smallStyle = smallStyle;
        this.mediumStyle = mediumStyle;
        this.largeStyle = largeStyle;
    }

    /**
     * Maps this level to its comment-body dimension and converts it to whole pixels; for example
     * HUGE reads text_size_hugestyle_commentbody. The five constants never reach the default
     * branch, but it gives dimenId a value on every path, which Java requires before the variable
     * is read.
     */
    public int getCommentBodyTextSize(Resources r) {
        int dimenId;
        switch (this) {
            case MEDIUM:
                dimenId = R.dimen.text_size_mediumstyle_commentbody;
                break;
            case LARGE:
                dimenId = R.dimen.text_size_largestyle_commentbody;
                break;
            case LARGER:
                dimenId = R.dimen.text_size_largerstyle_commentbody;
                break;
            case LARGER_2:
                dimenId = R.dimen.text_size_larger2style_commentbody;
                break;
            case HUGE:
                dimenId = R.dimen.text_size_hugestyle_commentbody;
                break;
            default:
                dimenId = R.dimen.text_size_largestyle_commentbody;
        }
        return r.getDimensionPixelSize(dimenId);
    }

    public int getLargeStyle() {
        return largeStyle;
    }

    public int getSmallStyle() {
        return smallStyle;
    }

    /**
     * Same mapping as getCommentBodyTextSize but for the small-text dimensions, again with LARGE's
     * value as the fallback.
     */
    public int getSmallTextSize(Resources r) {
        int dimenId;
        switch (this) {
            case MEDIUM:
                dimenId = R.dimen.text_size_mediumstyle_small;
                break;
            case LARGE:
                dimenId = R.dimen.text_size_largestyle_small;
                break;
            case LARGER:
                dimenId = R.dimen.text_size_largerstyle_small;
                break;
            case LARGER_2:
                dimenId = R.dimen.text_size_larger2style_small;
                break;
            case HUGE:
                dimenId = R.dimen.text_size_hugestyle_small;
                break;
            default:
                dimenId = R.dimen.text_size_largestyle_small;
        }
        return r.getDimensionPixelSize(dimenId);
    }

}
