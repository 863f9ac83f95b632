// Stand-in for ExoPlayer 2.8 (not served with this API); see SimpleExoPlayer.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Collections;
import java.util.List;

public class HlsMediaSource implements MediaSource {
    private final Uri uri;

    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler handler, Object eventListener) {
        this.uri = uri;
    }

    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, int minLoadableRetryCount, Handler handler, Object eventListener) {
        // The retry count is dropped. No playlist is fetched, so the stream counts as a single
        // item.
        this(uri, dataSourceFactory, handler, eventListener);
    }

    @Override
    public List<Uri> uris() {
        return Collections.singletonList(uri);
    }
}
