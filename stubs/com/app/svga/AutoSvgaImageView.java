// Stand-in for the SVGA player's self-playing view (a renderer that can't be had here): an
// SVGAImageView that plays what it is given, over and over.
package com.app.svga;

import android.content.Context;
import android.util.AttributeSet;

public class AutoSvgaImageView extends SVGAImageView {
    public AutoSvgaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLoops(0);
    }
}
