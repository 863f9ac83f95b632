// Stand-in for the Agora RTC SDK (a device and a server, not rebuilt); see io.agora.rtc.RtcEngine.
package io.agora.rtc.video;

public class VideoEncoderConfiguration {
    public static final VideoDimensions VD_640x360 = new VideoDimensions(640, 360);
    public static final int STANDARD_BITRATE = 0;

    public enum FRAME_RATE {
        FRAME_RATE_FPS_15
    }

    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_FIXED_PORTRAIT
    }

    public static class VideoDimensions {
        public VideoDimensions(int width, int height) {
        }
    }

    /**
     * All arguments are ignored here, whereas Agora's class stores them as public fields.
     */
    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate, ORIENTATION_MODE orientationMode) {
    }
}
