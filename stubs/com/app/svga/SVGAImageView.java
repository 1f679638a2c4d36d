// Stand-in for the SVGA animation player (a renderer that can't be had here): an ImageView that
// takes the player's settings and "plays" an animation as a plain tinted placeholder for ten frames
// a loop, telling its callback each frame, each repeat and the end of the last loop (0 loops: it
// repeats until stopped).
package com.app.svga;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.app.model.CustomerCallback;
import com.opensource.svgaplayer.SVGACallback;

public class SVGAImageView extends ImageView {
    private static final int FRAMES = 10;
    private static final int FRAME_MILLIS = 40;

    public enum FillMode {
        Forward, Backward
    }

    private SVGACallback callback;
    private int loops;
    private boolean clearsAfterStop = true;
    private boolean animating;
    private int frame;
    private int loop;
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillMode(FillMode fillMode) {
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setClearOnStop(boolean clearOnStop) {
        clearsAfterStop = clearOnStop;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /**
     * The app's own callback, which hears the end of the last loop.
     */
    public void setCallback(final anim.AnimCallback callback) {
        setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                callback.onAnimEnd();
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void loadAsset(String name) {
        playSvga(name);
    }

    /**
     * Plays the named animation from the app's assets, or one at an address.
     */
    public void playSvga(String name) {
        stopAnimation();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        setVisibility(VISIBLE);
        setImageDrawable(new ColorDrawable(0x66FF4081));
        animating = true;
        frame = 0;
        loop = 0;
        postDelayed(nextFrame, FRAME_MILLIS);
    }

    public void play(String url) {
        playSvga(url);
    }

    public void loadSvga(String url) {
        playSvga(url);
    }

    /**
     * Plays the animation at the address; the callback hears 0 once it plays, -1 for no address.
     */
    public void loadSvgaWithCallback(String url, CustomerCallback callback) {
        playSvga(url);
        if (callback != null) {
            callback.customerCallback(TextUtils.isEmpty(url) ? -1 : 0);
        }
    }

    public void stopAnimation() {
        removeCallbacks(nextFrame);
        if (animating) {
            animating = false;
            if (clearsAfterStop) {
                setImageDrawable(null);
            }
            if (callback != null) {
                callback.onPause();
            }
        }
    }

    public void stopAnimation(boolean clear) {
        stopAnimation();
        if (clear) {
            setImageDrawable(null);
        }
    }

    /**
     * Stops and clears the animation.
     */
    public void resetSvga() {
        stopAnimation();
        setImageDrawable(null);
    }

    private void step() {
        frame++;
        if (callback != null) {
            callback.onStep(frame, frame / (double) FRAMES);
        }
        if (frame < FRAMES) {
            postDelayed(nextFrame, FRAME_MILLIS);
            return;
        }
        loop++;
        if (loops > 0 && loop >= loops) {
            animating = false;
            if (clearsAfterStop) {
                setImageDrawable(null);
            }
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }
        frame = 0;
        if (callback != null) {
            callback.onRepeat();
        }
        postDelayed(nextFrame, FRAME_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextFrame);
        animating = false;
        super.onDetachedFromWindow();
    }
}
