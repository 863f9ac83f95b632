// Stand-in for the Agora RTC SDK (a device and a server, not rebuilt); see io.agora.rtc.RtcEngine.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;
    /**
     * The arguments are dropped here, whereas Agora's VideoCanvas keeps them as fields.
     */
    public VideoCanvas(View view, int renderMode, int uid) {
    }
}
