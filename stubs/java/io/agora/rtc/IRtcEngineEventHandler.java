// Stand-in for the Agora RTC SDK (a device and a server, not rebuilt); see RtcEngine.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    /**
     * RtcStats has no fields here, unlike Agora's, which carries the call's statistics.
     */
    public static class RtcStats {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onNetworkTypeChanged(int type) {
    }
}
