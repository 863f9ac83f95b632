// Stand-in for ExoPlayer 2.8 (not served with this API); see SimpleExoPlayer.
package com.google.android.exoplayer2;

import android.os.Handler;

/**
 * A message that the player hands to its target when playback of the item that was current when
 * it was created reaches the message's position.
 */
public class PlayerMessage {
    public interface Target {
        void handleMessage(int messageType, Object payload) throws ExoPlaybackException;
    }

    final Target target;
    private final SimpleExoPlayer player;
    Handler handler;
    final int windowIndex;
    long positionMs;
    boolean deleteAfterDelivery = true;

    PlayerMessage(SimpleExoPlayer player, Target target) {
        this.player = player;
        this.target = target;
        this.windowIndex = player.getCurrentWindowIndex();
    }

    public PlayerMessage setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public PlayerMessage setPosition(long positionMs) {
        this.positionMs = positionMs;
        return this;
    }

    public PlayerMessage setDeleteAfterDelivery(boolean deleteAfterDelivery) {
        this.deleteAfterDelivery = deleteAfterDelivery;
        return this;
    }

    /**
     * ExoPlayer throws on a second send. Here each call adds the message to the player again, so
     * it can be delivered twice.
     */
    public PlayerMessage send() {
        player.add(this);
        return this;
    }
}
