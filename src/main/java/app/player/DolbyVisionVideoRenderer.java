package app.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.os.Handler;
import android.util.Pair;

import java.util.Collections;
import java.util.List;

import n8.g0_2;
import n8.s_2;
import n8.x_2;

import t9.b0_2;
import t9.k_2;

import u7.v3_2;
import u7.w1_2;

/**
 * Behaves like its superclass except for the two Dolby Vision profiles tested below, for which it
 * reports no support and offers no decoders.
 */
public class DolbyVisionVideoRenderer extends k_2 {
    public DolbyVisionVideoRenderer(Context context, x_2 mediaCodecSelector, long allowedJoiningTimeMs, boolean enableDecoderFallback, Handler eventHandler, b0_2 eventListener, int maxDroppedFramesToNotify) {
        super(context, mediaCodecSelector, allowedJoiningTimeMs, enableDecoderFallback, eventHandler, eventListener, maxDroppedFramesToNotify);
    }

    /**
     * The CodecProfileLevel profile constants are compile-time ints copied into this class, which
     * is why the InlinedApi lint check is silenced.
     */
    @SuppressLint("InlinedApi")
    private static boolean isDolbyVisionCapable(w1_2 format) {
        // Must be Dolby Vision
        if (!"video/dolby-vision".equals(format.p)) {
            return false;
        }
        // Must be one of the handled Dolby Vision profiles
        Pair<Integer, Integer> codecProfileAndLevel = g0_2.q(format);
        // A null result from g0_2.q counts as no match. first is unboxed for the == tests, so a
        // null first would throw NullPointerException.
        return codecProfileAndLevel != null
                && (codecProfileAndLevel.first == CodecProfileLevel.DolbyVisionProfileDvheDtr
                || codecProfileAndLevel.first == CodecProfileLevel.DolbyVisionProfileDvheSt);
    }

    @Override
    protected int k1(x_2 mediaCodecSelector, w1_2 format) throws g0_2.c_2 {
        if (isDolbyVisionCapable(format)) {
            // Report these Dolby Vision formats as unsupported
            return v3_2.a(0);
        }
        // Every other format, including other Dolby Vision profiles, gets the superclass answer.
        return super.k1(mediaCodecSelector, format);
    }

    @Override
    protected List<s_2> s0(
            x_2 mediaCodecSelector, w1_2 format, boolean requiresSecureDecoder)
            throws g0_2.c_2 {
        // Offer no decoders for these Dolby Vision formats
        if (isDolbyVisionCapable(format)) {
            return Collections.emptyList();
        }
        return super.s0(mediaCodecSelector, format, requiresSecureDecoder);
    }
}
