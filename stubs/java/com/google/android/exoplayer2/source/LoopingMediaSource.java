// Stand-in for ExoPlayer 2.8 (not served with this API); see SimpleExoPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.List;

public class LoopingMediaSource implements MediaSource {
    private final MediaSource source;

    public LoopingMediaSource(MediaSource source) {
        this.source = source;
    }

    @Override
    public List<Uri> uris() {
        return source.uris();
    }

    @Override
    public boolean loops() {
        return true;
    }
}
