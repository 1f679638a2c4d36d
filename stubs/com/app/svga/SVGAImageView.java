// Stand-in for the SVGA animation player (a renderer that can't be had here): a plain ImageView
// that takes the player's settings and plays nothing.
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

    private boolean animating;

    /**
     * Plays the asset: the view counts as animating until stopAnimation.
     */
    public void playAsset(String name) {
        animating = name != null;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void stopAnimation() {
        animating = false;
    }

    public void playSvga(String source) {
    }

    public void loadSvga(String source) {
    }

    public void setLoops(int loops) {
    }

    public void stopAnimation(boolean clear) {
    }
}
