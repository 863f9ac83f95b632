// Stand-in for ExoPlayer 2.8 (not served with this API); see SimpleExoPlayer.
package com.google.android.exoplayer2;

/**
 * Declares no methods. ExoPlayer's interface has the callbacks that decide when to keep loading.
 */
public interface LoadControl {
}
