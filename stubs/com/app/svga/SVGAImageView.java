// Stand-in for the SVGA animation player (a renderer that can't be had here): a plain ImageView
// that takes the player's settings and draws nothing; an animation given a number of loops "plays"
// for a second a loop, then tells its callback that it ended.
package com.app.svga;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    public enum FillMode {
        Forward, Backward
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillMode(FillMode fillMode) {
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
    }

    public void loadAsset(String name) {
    }

    public void playSvga(String source) {
    }

    public void loadSvga(String source) {
        play();
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(anim.AnimCallback callback) {
        this.callback = callback;
    }

    private int loops;
    private anim.AnimCallback callback;
    private final Runnable ended = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onAnimEnd();
            }
        }
    };

    private void play() {
        removeCallbacks(ended);
        if (loops > 0) {
            postDelayed(ended, 1000L * loops);
        }
    }

    public void stopAnimation(boolean clear) {
        removeCallbacks(ended);
    }
}
