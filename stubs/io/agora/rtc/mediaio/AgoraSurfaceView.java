// Stand-in for the Agora RTC SDK's (io.agora.rtc, 3.x) surface for custom video rendering.
package io.agora.rtc.mediaio;

import android.content.Context;
import android.view.SurfaceView;

public class AgoraSurfaceView extends SurfaceView implements IVideoSink {
    public AgoraSurfaceView(Context context) {
        super(context);
    }
}
