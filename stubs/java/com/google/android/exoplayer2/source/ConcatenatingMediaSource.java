// Stand-in for ExoPlayer 2.8 (not served with this API); see SimpleExoPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike ExoPlayer's, which plays its sources back to back, this stub only lists their URIs, in
 * order.
 */
public class ConcatenatingMediaSource implements MediaSource {
    private final MediaSource[] sources;

    public ConcatenatingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }

    @Override
    public List<Uri> uris() {
        List<Uri> uris = new ArrayList<>();
        for (MediaSource source : sources) {
            uris.addAll(source.uris());
        }
        return uris;
    }
}
