// Stand-in for ExoPlayer 2.8 (not served with this API); see SimpleExoPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.List;

/**
 * Its uris() and loops() are not in ExoPlayer's MediaSource, whose sources load media themselves.
 */
public interface MediaSource {
    /** The items this source plays, in order. */
    List<Uri> uris();

    /** Whether the items start again after the last. */
    default boolean loops() {
        return false;
    }
}
