// Stand-in for SVGAPlayer's SVGACallback (an Android library not served here): what an animation
// tells as it plays.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
