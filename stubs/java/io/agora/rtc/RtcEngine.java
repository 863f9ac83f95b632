// Stand-in for the Agora RTC SDK (a device and a server, not rebuilt): no media, only channels. An engine
// joins a channel with a key; every engine in the same channel of this process is told who joined, whose
// video arrived and who left, on the SDK's own thread, as Agora's service would tell it.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtcEngine {
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final ExecutorService SDK_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "agora-rtc");
        thread.setDaemon(true);
        return thread;
    });
    private static RtcEngine instance;
    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private boolean videoEnabled;
    private int role = Constants.CLIENT_ROLE_BROADCASTER;
    public boolean audioMuted;
    public boolean videoMuted;
    public boolean frontCamera = true;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("invalid app id");
        }
        instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
            instance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        this.role = role;
        return 0;
    }

    /** The uids in the channel with that role, as Agora's REST API lists a channel's users. */
    public static List<Integer> users(String channelName, int role) {
        List<Integer> uids = new ArrayList<>();
        synchronized (CHANNELS) {
            for (RtcEngine member : CHANNELS.getOrDefault(channelName, new ArrayList<>())) {
                if (member.role == role) uids.add(member.uid);
            }
        }
        return uids;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        // A null or empty token is refused here with -2, whereas Agora accepts a null token for a
        // project that has no App Certificate.
        if (token == null || token.isEmpty() || channelName == null || channelName.isEmpty() || channel != null) {
            return -2;
        }
        synchronized (CHANNELS) {
            channel = channelName;
            // A uid of 0 is kept as 0 and reported as 0. Agora instead assigns a uid of its own
            // and reports it in onJoinChannelSuccess.
            uid = optionalUid;
            List<RtcEngine> members = CHANNELS.computeIfAbsent(channelName, name -> new ArrayList<>());
            List<RtcEngine> others = new ArrayList<>(members);
            members.add(this);
            SDK_THREAD.execute(() -> {
                handler.onJoinChannelSuccess(channelName, optionalUid, 0);
                for (RtcEngine other : others) {
                    handler.onUserJoined(other.uid, 0);
                    other.handler.onUserJoined(optionalUid, 0);
                    if (other.videoEnabled) {
                        handler.onFirstRemoteVideoDecoded(other.uid, 640, 360, 0);
                    }
                    if (videoEnabled) {
                        other.handler.onFirstRemoteVideoDecoded(optionalUid, 640, 360, 0);
                    }
                }
            });
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (CHANNELS) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> members = CHANNELS.get(channel);
            members.remove(this);
            List<RtcEngine> others = new ArrayList<>(members);
            int left = uid;
            channel = null;
            SDK_THREAD.execute(() -> {
                for (RtcEngine other : others) {
                    other.handler.onUserOffline(left, 0);
                }
                handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            });
        }
        return 0;
    }

    /**
     * Muting audio or video only sets a public flag, and other engines get no callback. Agora, by
     * contrast, tells the remote users of the change.
     */
    public int muteLocalAudioStream(boolean muted) {
        audioMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        videoMuted = muted;
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }
}
