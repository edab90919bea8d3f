package app.player;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import n8.x_2;

import t9.b0_2;
import t9.k_2;

import u7.t_2;
import u7.u3_2;

public class CustomRenderersFactory extends t_2  {
    public CustomRenderersFactory(Context context) {
        super(context);
    }

    @Override
    protected void h(Context context, int extensionRendererMode, x_2 mediaCodecSelector, boolean enableDecoderFallback, Handler eventHandler, b0_2 eventListener, long allowedVideoJoiningTimeMs, ArrayList<u3_2> out) {
        super.h(context, extensionRendererMode, mediaCodecSelector, enableDecoderFallback, eventHandler, eventListener, allowedVideoJoiningTimeMs, out);

        // Every k_2 the superclass added, subclasses included, is gathered first and removed
        // afterwards, so the list is not changed while it is iterated.
        List<u3_2> existingVideoDecoders = new ArrayList<>();
        for (Iterator<u3_2> iterator = out.iterator(); iterator.hasNext();) {
            u3_2 renderer = iterator.next();
            if (renderer instanceof k_2) {
                existingVideoDecoders.add(renderer);
            }
        }
        out.removeAll(existingVideoDecoders);
        // This is added after the removal, so the k_2 filter does not catch it even though it is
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
