// Stand-in for ExoPlayer 2.8 (not served with this API); see SimpleExoPlayer.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The player's view: its own children (the app's controls) show only while the controller is in
 * use.
 */
public class SimpleExoPlayerView extends FrameLayout {
    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context) {
        super(context);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    /**
     * Hides or shows every child view, unlike ExoPlayer, which toggles only its playback
     * controller.
     */
    public void setUseController(boolean useController) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(useController ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Does nothing here, whereas ExoPlayer applies the mode to its content frame.
     */
    public void setResizeMode(int resizeMode) {
    }
}
