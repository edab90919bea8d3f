package app.player;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Renderer;

public class CustomRenderersFactory extends DefaultRenderersFactory  {
    public CustomRenderersFactory(Context context) {
        super(context);
    }

    @Override
    protected void buildVideoRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector, boolean enableDecoderFallback, Handler eventHandler, VideoRendererEventListener eventListener, long allowedVideoJoiningTimeMs, ArrayList<Renderer> out) {
        super.buildVideoRenderers(context, extensionRendererMode, mediaCodecSelector, enableDecoderFallback, eventHandler, eventListener, allowedVideoJoiningTimeMs, out);

        // Every MediaCodecVideoRenderer the superclass added, subclasses included, is gathered first and removed
        // afterwards, so the list is not changed while it is iterated.
        List<Renderer> existingVideoDecoders = new ArrayList<>();
        for (Iterator<Renderer> iterator = out.iterator(); iterator.hasNext();) {
            Renderer renderer = iterator.next();
            if (renderer instanceof MediaCodecVideoRenderer) {
                existingVideoDecoders.add(renderer);
            }
        }
        out.removeAll(existingVideoDecoders);
        // This is added after the removal, so the MediaCodecVideoRenderer filter does not catch it even though it is
        // one. It ends up last in the list, and 50 is its maxDroppedFramesToNotify.
        out.add(new DolbyVisionVideoRenderer(
                context,
                mediaCodecSelector,
                allowedVideoJoiningTimeMs,
                enableDecoderFallback,
                eventHandler,
                eventListener,
                50));
    }

}
