/*
 * Wraps MediaCodecVideoRenderer so that Dolby Vision streams in the DvheDtr or DvheSt profile are
 * refused. For them, supportsFormat reports unsupported and getDecoderInfos offers no decoders,
 * while every other format goes to the base. Both overrides use the same isDolbyVisionCapable
 * test, so the capability answer and the decoder list always agree.
 */
package app.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.os.Handler;
import android.util.Pair;

import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;

import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.Format;

public class DolbyVisionVideoRenderer extends MediaCodecVideoRenderer {
    public DolbyVisionVideoRenderer(Context context, MediaCodecSelector mediaCodecSelector, long allowedJoiningTimeMs, boolean enableDecoderFallback, Handler eventHandler, VideoRendererEventListener eventListener, int maxDroppedFramesToNotify) {
        // All arguments pass through unchanged; CustomRenderersFactory supplies 50 as
        // maxDroppedFramesToNotify.
        super(context, mediaCodecSelector, allowedJoiningTimeMs, enableDecoderFallback, eventHandler, eventListener, maxDroppedFramesToNotify);
    }

    /**
     * True means the format is one this renderer refuses. Example: sampleMimeType video/avc fails
     * the MIME check and returns false, while video/dolby-vision with the DvheSt profile returns
     * true.
     */
    @SuppressLint("InlinedApi")
    private static boolean isDolbyVisionCapable(Format format) {
        // Must be Dolby Vision
        if (!"video/dolby-vision".equals(format.sampleMimeType)) {
            return false;
        }
        // Must be one of the handled Dolby Vision profiles
        Pair<Integer, Integer> codecProfileAndLevel = MediaCodecUtil.getCodecProfileAndLevel(format);
        // A null result from getCodecProfileAndLevel counts as no match. first is unboxed for the == tests, so a
        // null first would throw NullPointerException.
        return codecProfileAndLevel != null
                && (codecProfileAndLevel.first == CodecProfileLevel.DolbyVisionProfileDvheDtr
                || codecProfileAndLevel.first == CodecProfileLevel.DolbyVisionProfileDvheSt);
    }

    @Override
    protected int supportsFormat(MediaCodecSelector mediaCodecSelector, Format format) throws MediaCodecUtil.DecoderQueryException {
        if (isDolbyVisionCapable(format)) {
            // Report these Dolby Vision formats as unsupported
            return RendererCapabilities.create(0);
        }
        // Non-matching formats get the base answer, and that includes Dolby Vision in other
        // profiles.
        return super.supportsFormat(mediaCodecSelector, format);
    }

    @Override
    protected List<MediaCodecInfo> getDecoderInfos(
            MediaCodecSelector mediaCodecSelector, Format format, boolean requiresSecureDecoder)
            throws MediaCodecUtil.DecoderQueryException {
        // Offer no decoders for these Dolby Vision formats
        if (isDolbyVisionCapable(format)) {
            return Collections.emptyList();
        }
        // This is the same split as in supportsFormat, so a refused format never gets the base's
        // decoder list.
        return super.getDecoderInfos(mediaCodecSelector, format, requiresSecureDecoder);
    }
}
