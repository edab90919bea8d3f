/*
 * Turns the custom tags that android.text.Html hands to a TagHandler into spans on the output
 * Editable. Each opening tag drops a zero-length SPAN_MARK_MARK marker at the current end. The
 * matching closing tag finds the newest still-open marker of that type, removes it, and attaches
 * the final span or spans from the marker's start to the current end with
 * SPAN_EXCLUSIVE_EXCLUSIVE, which also hides them from later marker searches. Block tags first
 * make the text end with a newline. List, quote and spoiler state lives in fields that persist
 * across calls until reset.
 */
package app.comments;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.comments.spans.DensityAwareBulletSpan;
import com.syrevo.android.reddit.comments.spans.DensityAwareQuoteSpan;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Stack;

import org.xml.sax.XMLReader;

import app.account.AppSettings;
import app.util.DimensionUtils;
import spans.FixedWidthSpan;
import spans.LinkClickSpan;
import spans.UnderlineColorSpan;
import theme.ThemeUtils;

/**
 * HTML tag handler that converts the custom tags of comment HTML
 * into Android spans: strikethrough (del, strike, s), spoilers,
 * revealed spoilers, lists (riful, ol, rifli), small text (smallx5),
 * block quotes (rifblockquote) and headings (rifh1 to rifh6).
 */
public class SpanTagHandler implements Html.TagHandler {
    /** Tags handled by this class; all others are ignored */
    private static final HashSet<String> supportedTags =
        new HashSet<>(
            Arrays.asList(
                "del", "strike", "s", "spoiler", "revealspoiler",
                "riful", "ol", "rifli",
                "smallx5",
                "rifblockquote",
                "rifh1", "rifh2", "rifh3", "rifh4", "rifh5", "rifh6"
            )
        );

    /**
     * Three spellings that all produce the same StrikethroughSpan.
     */
    private static final HashSet<String> strikeTags =
        new HashSet<>(Arrays.asList("del", "strike", "s" ));

    /**
     * Both names go through the list-depth branch of handleTag, but riful and ol are tracked in
     * separate stacks and only ol counts its items.
     */
    private static final HashSet<String> orderedListTags =
        new HashSet<>(Arrays.asList("riful", "ol"));

    /** Pixel indent of first level of unordered/ordered list */
    private final int listIndent;
    /** Pixel indent of first level of unordered/ordered list's item bullet */
    private final int bulletIndent;

    /** width of '0. ', '10. ' etc. */
    private final int width1Digit, width2Digits, width3Digits, width4Digits, width5Digits;
    /** Width of a bullet followed by a space */
    private final int bulletWidth;

    /**
     * Scale per heading level, from 1.5 for rifh1 down to 1.0 for rifh6; closing any heading also
     * makes it bold, so rifh6 is bold at normal size.
     */
    private static final HashMap<String, Float> headingScales = new HashMap<>();
    static {
        headingScales.put("rifh1", 1.5f);
        headingScales.put("rifh2", 1.4f);
        headingScales.put("rifh3", 1.3f);
        headingScales.put("rifh4", 1.2f);
        headingScales.put("rifh5", 1.1f);
        headingScales.put("rifh6", 1.0f);
    }

    /** Depth of riful/ol nesting */
    private int listDepth = 0;
    /** List depths at which <riful> lists were opened */
    private final Stack<Integer> rifulIndexStack = new Stack<>();
    /** List depths at which <ol> lists were opened */
    private final Stack<Integer> olIndexStack = new Stack<>();
    /**
     * One item counter per open ol, pushed as 0 on open and incremented as each item opens, so the
     * top holds the number of the current item; riful lists push nothing here.
     */
    private final Stack<Integer> listItemCountStack = new Stack<>();

    /** Current quote nesting depth */
    private int quoteDepth = 0;
    /** True from the start of a riful list until its first bullet item is closed */
    private boolean atListStart = true;

    /** Spoiler index, incremented */
    private int spoilerIndex = 0;

    /**
     * Read only for its leading margin when placing bullets below API 23; it is never attached to
     * text.
     */
    private final DensityAwareBulletSpan bulletSpan;

    /**
     * Read only for its per-level leading margin, which applyBulletItem multiplies by quoteDepth.
     */
    private final DensityAwareQuoteSpan quoteSpan;

    /**
     * Marker widths are measured once with the comment body text size in effect at construction,
     * so a handler built earlier keeps the widths of that size.
     */
    public SpanTagHandler() {
        final Resources r = RedditIsFunApplication.getInstance().getResources();
        bulletIndent = DimensionUtils.dpToPx(5f, r);
        listIndent = DimensionUtils.dpToPx(10f, r);
        final Paint p = new Paint();
        p.setTextSize(AppSettings.getSettings().getTextSize().getCommentBodyTextSize(r));
        width1Digit = Math.round(p.measureText("0. "));
        width2Digits = Math.round(p.measureText("10. "));
        width3Digits = Math.round(p.measureText("100. "));
        width4Digits = Math.round(p.measureText("1000. "));
        width5Digits = Math.round(p.measureText("10000. "));
        bulletWidth = Math.round(p.measureText("\u2022 "));

        bulletSpan = new DensityAwareBulletSpan(bulletIndent);
        quoteSpan = new DensityAwareQuoteSpan(0);
    }

    /**
     * Picks the pre-measured marker width by digit count: 7 gives the width of "0. ", 12 that of
     * "10. ", 100 that of "100. ", and anything from 10000 up shares the five-digit width; zero
     * and negatives count as one digit.
     */
    private int getNumberWidth(final int i) {
        if (i <= 9) {
            return width1Digit;
        } else if (i <= 99) {
            return width2Digits;
        } else if (i <= 999) {
            return width3Digits;
        } else if (i <= 9999) {
            return width4Digits;
        }
        return width5Digits;
    }

    /**
     * Returns the most recently added span of the given type that is
     * still an open mark (SPAN_MARK_MARK), or null if there is none.
     *
     * @param type Type of the span to search for
     * @return the most-recently added open span of the given type
     */
    private Object findLastSpanOfType(final Editable text, final Class<?> type) {
        // Only flags exactly equal to SPAN_MARK_MARK match, so spans already closed with
        // SPAN_EXCLUSIVE_EXCLUSIVE are skipped even though they share the type.
        Object[] array = text.getSpans(0, text.length(), type);
        for (int i = array.length; i > 0; i--) {
            if (text.getSpanFlags(array[i - 1]) == Spanned.SPAN_MARK_MARK) {
                return array[i - 1];
            }
        }
        return null;
    }

    /**
     * Returns false outside of quotes. Inside a quote, returns true unless the
     * quote's text so far contains a line break before its last two characters.
     *
     * @return True if the current quote is still on its first line
     */
    private boolean isQuoteEndingLine(final Editable output) {
        if (quoteDepth == 0) {
            return false;
        }

        Object quote = findLastSpanOfType(output, DensityAwareQuoteSpan.class);
        int start = output.getSpanStart(quote);
        int end = output.length();

        // A negative start (marker not attached) or a quote with no text yet both count as still
        // being on the first line.
        if (start < 0 || start == end) {
            return true;
        }

        // The last two characters are not checked, so a newline in either of those positions does
        // not end the first line: with start 10 and end 15, only offsets 10 to 12 are examined.
        for (int i = start; i < end - 2; i++) {
            if (output.charAt(i) == '\n') {
                return false;
            }
        }

        return true;
    }

    private boolean isInOrderedList() {
        // True when the innermost open list is an ol: with riful at depth 1 and ol at depth 2 this
        // is true; with ol at depth 1 and riful at depth 2 it is false.
        return !olIndexStack.isEmpty() && (rifulIndexStack.isEmpty() || olIndexStack.peek() > rifulIndexStack.peek());
    }

    private void applyBlockquote(boolean opening, Editable output) {
        int len = output.length();

        if (opening) {
            // Starting on a fresh line makes the quote begin at the start of a line.
            if (len > 0 && output.charAt(len - 1) != '\n') {
                output.append('\n');
                len++;
            }
            int color = ContextCompat.getColor(
                RedditIsFunApplication.getInstance(),
                ThemeUtils.getQuoteSpanColor()
            );
            // The span gets the depth before the increment, so the outermost quote is level 0 and
            // a quote nested inside it is level 1.
            output.setSpan(new DensityAwareQuoteSpan(color, quoteDepth), len, len, Spanned.SPAN_MARK_MARK);
            quoteDepth++;

        } else {
            // Ending on a newline makes the span include its last line entirely.
            if (len > 0 && output.charAt(len - 1) != '\n') {
                output.append('\n');
                len++;
            }

            Object quote = findLastSpanOfType(output, DensityAwareQuoteSpan.class);
            int start = output.getSpanStart(quote);
            output.removeSpan(quote);
            // An empty quote leaves no span, but quoteDepth still drops so opens and closes stay
            // balanced.
            if (start != len) {
                output.setSpan(quote, start, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            quoteDepth--;
        }
    }

    private void applyRelativeSize(boolean opening, Editable output, float relativeSize) {
        int len = output.length();

        if (opening) {
            output.setSpan(new RelativeSizeSpan(relativeSize), len, len, Spanned.SPAN_MARK_MARK);

        } else {
            // smallx5 uses the same RelativeSizeSpan type, so a heading and small text pair up
            // correctly only when they close in reverse order of opening.
            Object relativeSizeSpan = findLastSpanOfType(output, RelativeSizeSpan.class);
            int where = output.getSpanStart(relativeSizeSpan);
            output.removeSpan(relativeSizeSpan);
            if (where != len) {
                output.setSpan(relativeSizeSpan, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Heading text is bolded as well as scaled; an empty heading gets neither span.
                output.setSpan(new StyleSpan(Typeface.BOLD), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void applyNestedListItem(boolean opening, Editable output) {
        int len = output.length();

        if (opening) {
            if (len > 0 && output.charAt(len - 1) != '\n') {
                output.append('\n');
                len++;
            }

            // A placeholder space is appended and the marker sits just before it, so on close
            // where to where+1 covers that space with the FixedWidthSpan.
            output.append(' ');
            len++;

            output.setSpan(new LeadingMarginSpan.Standard(69), len - 1, len - 1, Spanned.SPAN_MARK_MARK);
        } else {
            if (len > 0 && output.charAt(len - 1) != '\n') {
                output.append('\n');
                len++;
            }

            // For a nested item, the top counter is popped and pushed back to read the next
            // counter down, which belongs to an enclosing ol. The first-line indent shrinks by how
            // much wider that count is than one digit: a parent at item 12 pulls it in by
            // width2Digits minus width1Digit.
            int deletedWidth = 0;
            if (listDepth > 1) {
                int listItemCount = listItemCountStack.pop();
                if (!listItemCountStack.isEmpty()) {
                    deletedWidth -= getNumberWidth(listItemCountStack.peek()) - getNumberWidth(1);
                }
                listItemCountStack.push(listItemCount);
            }

            // Finished Standard spans from earlier items carry SPAN_EXCLUSIVE_EXCLUSIVE and are
            // skipped, so only this item's marker is found.
            Object bullet = findLastSpanOfType(output, LeadingMarginSpan.Standard.class);
            int where = output.getSpanStart(bullet);
            output.removeSpan(bullet);

            if (where != len) {
                // The rest of the item is indented by the first-line indent plus the width of this
                // item's number: item 3 at top level gives listIndent plus the width of "0. ".
                int itemCount = listItemCountStack.peek();
                int firstLineIndent = listIndent + deletedWidth;
                int restIndent = getNumberWidth(itemCount) + firstLineIndent;

                output.setSpan(new LeadingMarginSpan.Standard(restIndent), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                output.setSpan(new FixedWidthSpan(firstLineIndent, restIndent), where, where + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void applyRevealSpoiler(boolean opening, Editable output) {
        int len = output.length();

        if (opening) {
            output.setSpan(new UnderlineColorSpan(), len, len, Spanned.SPAN_MARK_MARK);
            // Reveal spoilers advance the shared counter too, although their span does not take
            // it: spoiler, revealspoiler, spoiler numbers the two spoilers 0 and 2.
            spoilerIndex++;

        } else {
            Object underline = findLastSpanOfType(output, UnderlineColorSpan.class);
            int where = output.getSpanStart(underline);
            output.removeSpan(underline);
            if (where != len) {
                output.setSpan(underline, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void applySmallText(boolean opening, Editable output) {
        int len = output.length();

        if (opening) {
            output.setSpan(new RelativeSizeSpan(.32768f), len, len, Spanned.SPAN_MARK_MARK);

        } else {
            // Shares RelativeSizeSpan with headings, so the innermost open one of either tag is
            // the one closed.
            Object smallSize = findLastSpanOfType(output, RelativeSizeSpan.class);
            int where = output.getSpanStart(smallSize);
            output.removeSpan(smallSize);
            if (where != len) {
                output.setSpan(smallSize, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void applySpoiler(boolean opening, Editable output) {
        int len = output.length();

        if (opening) {
            // The span receives the index before the increment, so the first spoiler in a document
            // is 0.
            output.setSpan(new LinkClickSpan(spoilerIndex), len, len, Spanned.SPAN_MARK_MARK);
            spoilerIndex++;

        } else {
            Object linkClick = findLastSpanOfType(output, LinkClickSpan.class);
            int where = output.getSpanStart(linkClick);
            output.removeSpan(linkClick);
            if (where != len) {
                output.setSpan(linkClick, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void applyStrikethrough(boolean opening, Editable output) {
        int len = output.length();

        if (opening) {
            output.setSpan(new StrikethroughSpan(), len, len, Spanned.SPAN_MARK_MARK);

        } else {
            // All three strike spellings share one span type, so an open s closed by del still
            // pairs up.
            Object strike = findLastSpanOfType(output, StrikethroughSpan.class);
            int where = output.getSpanStart(strike);
            output.removeSpan(strike);
            if (where != len) {
                output.setSpan(strike, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void applyBulletItem(boolean opening, Editable output) {
        int len = output.length();

        if (opening) {
            if (len > 0 && output.charAt(len - 1) != '\n') {
                output.append('\n');
                len++;
            }

            // Unlike the placeholder layouts, bullet items append no extra character; the spans
            // cover the item text directly.
            output.setSpan(new DensityAwareBulletSpan(), len, len, Spanned.SPAN_MARK_MARK);

        } else {
            if (len > 0 && output.charAt(len - 1) != '\n') {
                output.append('\n');
                len++;
            }

            int firstLineIndent = listIndent;

            // Below API 23 the nesting and quote offsets are added to the margins by hand
            final boolean extraLineBreak = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M;
            int firstLineExtra = 0;
            // Worked case below API 23, for a bullet list at depth 2 inside an ol at item 4:
            // firstLineExtra becomes minus width1Digit minus listIndent, and firstLineIndent
            // becomes twice listIndent plus width1Digit, so the bullet offset is pulled back by
            // the same amount the margin gains. From API 23 only the first-line indent is reduced
            // by the parent number's extra width.
            if (listDepth > 1) {
                if (!listItemCountStack.isEmpty()) {
                    if (extraLineBreak) {
                        firstLineExtra -= getNumberWidth(listItemCountStack.peek());
                        firstLineIndent += getNumberWidth(1);
                    } else {
                        firstLineIndent -= getNumberWidth(listItemCountStack.peek()) - getNumberWidth(1);
                    }
                } else if (extraLineBreak) {
                    int bWidth = bulletSpan.getLeadingMargin(true);
                    firstLineIndent += bWidth;
                    firstLineExtra -= bWidth;
                }
                if (extraLineBreak) {
                    firstLineIndent += (listDepth - 1) * listIndent;
                    firstLineExtra -= (listDepth - 1) * listIndent;
                }
            }

            // Add the margin of the enclosing quotes
            if (extraLineBreak || (atListStart && isQuoteEndingLine(output))) {
                int quoteIndent = quoteDepth * quoteSpan.getLeadingMargin(true);
                firstLineExtra -= quoteIndent;
                firstLineIndent += quoteIndent;
            }

            Object bullet = findLastSpanOfType(output, DensityAwareBulletSpan.class);
            int where = output.getSpanStart(bullet);
            output.removeSpan(bullet);

            if (where != len) {
                // The margin span sets the indent for every line of the item, while the bullet is
                // drawn at bulletIndent adjusted by firstLineExtra.
                output.setSpan(new LeadingMarginSpan.Standard(firstLineIndent), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                output.setSpan(new DensityAwareBulletSpan(bulletIndent + firstLineExtra), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Cleared after the first bullet closes, even when no span was attached, so later
            // bullets skip the first-line quote check.
            atListStart = false;
        }
    }

    /**
     * Used for riful items from API 24 up; it follows the same placeholder layout as
     * applyNestedListItem, but the rest indent adds the width of a bullet and a space instead of a
     * number.
     */
    private void applyNumberedItem(boolean opening, Editable output) {
        int len = output.length();

        if (opening) {
            if (len > 0 && output.charAt(len - 1) != '\n') {
                output.append('\n');
                len++;
            }

            // Placeholder character that the item's marker span is attached to when the item closes
            output.append(' ');
            len++;

            output.setSpan(new LeadingMarginSpan.Standard(69), len - 1, len - 1, Spanned.SPAN_MARK_MARK);

        } else {
            if (len > 0 && output.charAt(len - 1) != '\n') {
                output.append('\n');
                len++;
            }

            int deletedWidth = 0;
            // A riful pushes no counter, so the top of the stack already belongs to the enclosing
            // ol: inside an ol at item 12 the first line is pulled in by width2Digits minus
            // width1Digit.
            if (listDepth > 1 && !listItemCountStack.isEmpty()) {
                deletedWidth -= getNumberWidth(listItemCountStack.peek()) - getNumberWidth(1);
            }

            Object bullet = findLastSpanOfType(output, LeadingMarginSpan.Standard.class);
            int where = output.getSpanStart(bullet);
            output.removeSpan(bullet);

            if (where != len) {
                int firstLineIndent = listIndent + deletedWidth;
                int restIndent = bulletWidth + firstLineIndent;

                output.setSpan(new LeadingMarginSpan.Standard(restIndent), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                output.setSpan(new FixedWidthSpan(firstLineIndent, restIndent), where, where + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * HTML tag handler's main method
     *
     * @param opening True when handling an opening tag, false when handling a closing tag
     * @param tag The name of the tag being handled; may be null, compared case-insensitively
     */
    @Override
    public void handleTag(final boolean opening, final String tag, Editable output, final XMLReader xmlReader) {
        // Html calls this for each tag it does not handle itself; null and unsupported names
        // return without touching the output or any state.
        if (tag == null) {
            return;
        }
        // Lower-casing with Locale.ENGLISH stays independent of the device locale, for example it
        // avoids the Turkish dotless i.
        String normalizedTag = tag.toLowerCase(Locale.ENGLISH);
        if (!supportedTags.contains(normalizedTag)) {
            return;
        }

        if ("smallx5".equals(normalizedTag)) {
            applySmallText(opening, output);
        } else if (strikeTags.contains(normalizedTag)) {
            applyStrikethrough(opening, output);
        } else if ("spoiler".equals(normalizedTag)) {
            applySpoiler(opening, output);
        } else if ("revealspoiler".equals(normalizedTag)) {
            applyRevealSpoiler(opening, output);
        } else if ("rifblockquote".equals(normalizedTag)) {
            applyBlockquote(opening, output);
        } else if (orderedListTags.contains(normalizedTag)) {
            // riful and ol share one depth counter but separate stacks, and an ol also starts a
            // fresh item counter at 0; closing pops the stack named by the closing tag.
            if (opening) {
                listDepth++;
                if ("riful".equals(normalizedTag)) {
                    rifulIndexStack.push(listDepth);
                    atListStart = true;
                } else {
                    olIndexStack.push(listDepth);
                    listItemCountStack.push(0);
                }
            } else {
                listDepth--;
                if ("riful".equals(normalizedTag)) {
                    rifulIndexStack.pop();
                } else {
                    olIndexStack.pop();
                    listItemCountStack.pop();
                }
            }
        } else if ("rifli".equals(normalizedTag) && listDepth > 0) {
            if (isInOrderedList()) {
                if (opening) {
                    // Counting happens on open only, so the first item of an ol reads 1 when it
                    // closes.
                    listItemCountStack.push(listItemCountStack.pop() + 1);
                }
                applyNestedListItem(opening, output);
            } else {
                // Items in a riful use the placeholder layout from API 24 up and bullet spans with
                // computed offsets below that.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    applyNumberedItem(opening, output);
                } else {
                    applyBulletItem(opening, output);
                }
            }
        } else if (headingScales.containsKey(normalizedTag)) {
            applyRelativeSize(opening, output, headingScales.get(normalizedTag));
        }
    }

    /**
     * Restores every mutable field to its initial value, so one handler can parse another document
     * with depths, stacks, the list-start flag and spoiler numbering starting over; the measured
     * widths are kept.
     */
    public void reset() {
        listDepth = 0;
        rifulIndexStack.removeAllElements();
        olIndexStack.removeAllElements();
        listItemCountStack.removeAllElements();

        quoteDepth = 0;
        atListStart = true;

        spoilerIndex = 0;
    }
}
