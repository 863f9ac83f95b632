// Stand-in for ExoPlayer 2.8 (not served with this API); see SimpleExoPlayer.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The player: it keeps the playlist of the prepared source, the current item and position and
 * the playback state, and tells its listeners as they change. It decodes nothing: an item plays
 * for ITEM_DURATION_MS of the main looper's clock, then the next one starts (a looping source
 * starts again).
 */
public class SimpleExoPlayer implements ExoPlayer {
    public static final long ITEM_DURATION_MS = 60_000;
    private static final long TICK_MS = 100;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private final List<PlayerMessage> messages = new ArrayList<>();
    private List<Uri> items = new ArrayList<>();
    private boolean loops;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int window;
    private long positionMs;
    private long lastTick;
    private final Runnable tick = this::advance;

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /**
     * The listener is ignored and no decoder or video events are ever sent, whereas ExoPlayer
     * reports them to it.
     */
    public void setVideoDebugListener(VideoRendererEventListener listener) {
    }

    public void prepare(MediaSource source) {
        items = source.uris();
        loops = source.loops();
        window = 0;
        positionMs = 0;
        setState(STATE_BUFFERING);
        main.post(() -> {
            if (state != STATE_BUFFERING) {
                return;
            }
            for (Player.EventListener listener : new ArrayList<>(listeners)) {
                listener.onLoadingChanged(true);
                listener.onTimelineChanged(new Timeline(), null, 0);
            }
            reportTracks();
            setState(items.isEmpty() ? STATE_ENDED : STATE_READY);
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        schedule();
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(int windowIndex, long positionMs) {
        int previous = window;
        // A window index out of range is clamped: with three items, 5 becomes 2, and with no items
        // any index becomes 0. ExoPlayer throws IllegalSeekPositionException instead.
        window = Math.max(0, Math.min(windowIndex, items.size() - 1));
        this.positionMs = positionMs == C.TIME_UNSET ? 0 : positionMs;
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
            listener.onSeekProcessed();
        }
        // Before the prepared source is ready, its first report names the item's tracks.
        if (window != previous && state != STATE_BUFFERING && state != STATE_IDLE) {
            reportTracks();
        }
    }

    /** As ExoPlayer does, the tracks of each item are reported when it starts to play. */
    private void reportTracks() {
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onTracksChanged(new TrackGroupArray(), new TrackSelectionArray());
        }
    }

    public int getCurrentWindowIndex() {
        return window;
    }

    public int getCurrentPeriodIndex() {
        return window;
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    /**
     * Every item lasts ITEM_DURATION_MS here, whatever its media. ExoPlayer reports the real
     * length.
     */
    public long getDuration() {
        return items.isEmpty() ? C.TIME_UNSET : ITEM_DURATION_MS;
    }

    public PlayerMessage createMessage(PlayerMessage.Target target) {
        return new PlayerMessage(this, target);
    }

    void add(PlayerMessage message) {
        messages.add(message);
    }

    public void stop() {
        setState(STATE_IDLE);
    }

    public void release() {
        stop();
        listeners.clear();
        messages.clear();
    }

    private void setState(int state) {
        this.state = state;
        schedule();
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void schedule() {
        main.removeCallbacks(tick);
        if (state == STATE_READY && playWhenReady) {
            lastTick = SystemClock.uptimeMillis();
            main.postDelayed(tick, TICK_MS);
        }
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        long from = positionMs;
        positionMs += now - lastTick;
        lastTick = now;
        for (PlayerMessage message : new ArrayList<>(messages)) {
            if (message.windowIndex == window && message.positionMs > from && message.positionMs <= positionMs) {
                if (message.deleteAfterDelivery) {
                    messages.remove(message);
                }
                (message.handler != null ? message.handler : main).post(() -> {
                    try {
                        // ExoPlayer passes the type and payload set on the message. Here they are
                        // always 0 and null.
                        message.target.handleMessage(0, null);
                    } catch (ExoPlaybackException e) {
                        // After an error ExoPlayer stops and goes to STATE_IDLE. Here the state
                        // and position stay as they were and the ticks go on.
                        for (Player.EventListener listener : new ArrayList<>(listeners)) {
                            listener.onPlayerError(e);
                        }
                    }
                });
            }
        }
        if (positionMs >= ITEM_DURATION_MS) {
            if (window + 1 < items.size() || loops) {
                window = (window + 1) % items.size();
                positionMs = 0;
                for (Player.EventListener listener : new ArrayList<>(listeners)) {
                    listener.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
                }
                reportTracks();
            } else {
                positionMs = ITEM_DURATION_MS;
                setState(STATE_ENDED);
                return;
            }
        }
        schedule();
    }
}
