// Stand-in for ExoPlayer 2.8 (not served with this API); see SimpleExoPlayer.
package com.google.android.exoplayer2.trackselection;

/**
 * Picks tracks; the stand-in decodes nothing, so no track info is ever known.
 */
public class DefaultTrackSelector extends TrackSelector {
    private Parameters parameters = new Parameters();

    public DefaultTrackSelector(TrackSelection.Factory factory) {
    }

    public void setParameters(Parameters parameters) {
        // The parameters are only stored. ExoPlayer's selector reselects tracks when they change,
        // but this one selects none.
        this.parameters = parameters;
    }

    public Object getCurrentMappedTrackInfo() {
        return null;
    }

    public static class Parameters {
    }

    public static class ParametersBuilder {
        public Parameters build() {
            return new Parameters();
        }
    }
}
