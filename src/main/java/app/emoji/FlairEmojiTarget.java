/*
 * Receives one emoji image from Glide and draws it into every EmojiMarkerSpan with the same name
 * in a spannable shown by a TextView. getSize asks for a square as tall as a line of the small
 * flair text, whose TextPaint is built once and cached in a view tag. onResourceReady swaps
 * matching markers for EmojiSpan only while the target is still in the view's target list, and
 * onLoadCleared swaps them back, resetting the text in both cases. View and spannable are held
 * weakly, so if either is collected both callbacks do nothing.
 */
package app.emoji;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextPaint;
import android.widget.TextView;

import com.syrevo.android.redditdonation.R;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

import app.account.AppSettings;

public class FlairEmojiTarget implements Target<Drawable> {

    private final String emojiName;
    private final WeakReference<TextView> textViewRef;
    private final WeakReference<Spannable> spannableRef;
    private final TextPaint textPaint;
    private final int color;
    /**
     * Stored and returned for Glide, which tracks the request on its target.
     */
    private com.bumptech.glide.request.Request request;

    public FlairEmojiTarget(
            String emojiName,
            TextView textView,
            Spannable spannable, int color) {
        this.emojiName = emojiName;
        this.textViewRef = new WeakReference<>(textView);
        this.spannableRef = new WeakReference<>(spannable);
        this.color = color;

        // The paint is shared by the targets of a view through this tag; only a target finding no
        // paint there copies the view's paint with the small text size.
        TextPaint tp = (TextPaint) textView.getTag(R.id.TAG_FLAIR_TEXT_PAINT);
        if (tp == null) {
            tp = new TextPaint(textView.getPaint());
            tp.setTextSize(AppSettings.getInstance().getTextSize().getSmallTextSize(textView.getResources()));
            textView.setTag(R.id.TAG_FLAIR_TEXT_PAINT, tp);
        }
        this.textPaint = tp;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // getFontMetricsInt(null) gives the line spacing, so a spacing of 17 requests a 17 by 17
        // image.
        int thumbSize = textPaint.getFontMetricsInt(null);
        cb.onSizeReady(
                thumbSize, thumbSize
        );
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {
    }

    private boolean isTargetRegistered() {
        TextView textView = textViewRef.get();
        if (textView == null) return false;

        CopyOnWriteArrayList<FlairEmojiTarget> targets = (CopyOnWriteArrayList<FlairEmojiTarget>) textView.getTag(R.id.TAG_GLIDE_RICH_TEXT_TARGET_LIST);
        if (targets == null) return false;

        return targets.contains(this);
    }

    @Override
    public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
        TextView textView = textViewRef.get();
        Spannable spannable = spannableRef.get();
        if (textView == null || spannable == null) return;

        // Results for targets no longer in the view's list, such as after cancelEmojiLoads, are
        // dropped.
        if (!isTargetRegistered()) return;

        boolean setText = false;
        EmojiMarkerSpan[] spans = spannable.getSpans(0, spannable.length(), EmojiMarkerSpan.class);
        for (EmojiMarkerSpan span : spans) {
            if (!emojiName.equals(span.getName())) continue;

            setText = true;
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            int flags = spannable.getSpanFlags(span);
            spannable.removeSpan(span);

            int thumbSize = textPaint.getFontMetricsInt(null);
            // Every matching span shares this one drawable with the same bounds.
            resource.setBounds(0, 0, thumbSize, thumbSize);

            spannable.setSpan(
                    new EmojiSpan(resource, span.getName(), color),
                    start, end, flags
            );
        }

        // Text is reset only when a marker was replaced, then redrawn and laid out again for the
        // new span sizes.
        if (setText) {
            textView.setText(spannable);
            textView.invalidate();
            textView.requestLayout();
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    /**
     * On failure the markers stay, so the text keeps showing the alias.
     */
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }

    /**
     * Reverts this emoji's spans to markers so a later load can find them again.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
        TextView textView = textViewRef.get();
        Spannable spannable = spannableRef.get();
        if (textView == null || spannable == null) return;

        boolean setText = false;
        EmojiSpan[] spans = spannable.getSpans(0, spannable.length(), EmojiSpan.class);
        for (EmojiSpan span : spans) {
            if (!emojiName.equals(span.getName())) continue;

            setText = true;
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            int flags = spannable.getSpanFlags(span);
            spannable.removeSpan(span);

            spannable.setSpan(
                    new EmojiMarkerSpan(span.getName()),
                    start, end, flags
            );
        }

        if (setText) {
            textView.setText(spannable);
        }
    }

    @Override
    public com.bumptech.glide.request.Request getRequest() {
        return request;
    }

    @Override
    public void setRequest(com.bumptech.glide.request.Request request) {
        this.request = request;
    }
}
