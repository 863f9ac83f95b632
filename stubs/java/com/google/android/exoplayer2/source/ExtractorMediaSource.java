// Stand-in for ExoPlayer 2.8 (not served with this API); see SimpleExoPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Collections;
import java.util.List;

public class ExtractorMediaSource implements MediaSource {
    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory, Handler handler, Object eventListener) {
        // Only the uri is kept. Nothing is loaded, and the listener never hears from this source.
        this.uri = uri;
    }

    @Override
    public List<Uri> uris() {
        return Collections.singletonList(uri);
    }
}
