// Stand-in for ExoPlayer 2.8 (not served with this API); see SimpleExoPlayer.
package com.google.android.exoplayer2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Pair;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * The choice of a track; with no tracks known it offers none.
 */
public class TrackSelectionView extends LinearLayout {

    private TrackSelectionView(Context context) {
        super(context);
    }

    /**
     * The selector and renderer index are ignored, so the dialog lists no tracks, unlike
     * ExoPlayer's.
     */
    public static Pair<AlertDialog, TrackSelectionView> getDialog(Activity activity, CharSequence title, DefaultTrackSelector selector, int rendererIndex) {
        TrackSelectionView view = new TrackSelectionView(activity);
        return Pair.create(new AlertDialog.Builder(activity).setTitle(title).setView(view).create(), view);
    }

    public void setShowDisableOption(boolean show) {
    }

    public void setAllowAdaptiveSelections(boolean allow) {
    }
}
