// Stand-in for the FaceUnity renderer (native code that can't be had here): initialising it does
// nothing.
package com.faceunity;

import android.content.Context;

public class FURenderer {
    public static void initFURenderer(Context context) {
    }
}
