// Stand-in for the FaceUnity renderer (native code that can't be had here): initialising it does
// nothing; it keeps the beauty values it is given (0 to 100 each), and draws nothing.
package com.faceunity;

import android.content.Context;

public class FURenderer {
    public static int lightening;
    public static int smoothness;
    public static int redness;

    public static void initFURenderer(Context context) {
    }

    public static synchronized void setBeauty(int lightening, int smoothness, int redness) {
        FURenderer.lightening = lightening;
        FURenderer.smoothness = smoothness;
        FURenderer.redness = redness;
    }
}
