/*
 * Overlay that plays one lucky bag's SVGA animation a single time and then hands control back to a
 * shared LuckyBagController. showBag makes the view visible and loads the bag's animation; the end
 * callback tells the controller the animation ended, hides the view and clears the controller's
 * animation state. Visibility doubles as a busy flag, so a second showBag during playback is
 * ignored. release drops both the controller and the view, turning later callbacks and showBag
 * into no-ops.
 */
package com.draviria.m.luckyview;

import anim.AnimCallback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.model.protocol.bean.LuckyBag;
import com.app.svga.SVGAImageView;
import com.draviria.m.luckybag.R;

import luckytag.LuckyBagController;

public class LuckyBagAnimView extends RelativeLayout {

    public SVGAImageView svgaView;
    public LuckyBagController controller;

    public LuckyBagAnimView(Context context) {
        this(context, null);
    }

    public LuckyBagAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void release(){
        controller = null;
        if(svgaView!=null){
            svgaView.stopAnimation(true);
            svgaView = null;
        }
    }

    public AnimCallback animCallback = new AnimCallback() {
        @Override
        public void onAnimEnd() {
            // After release the controller is null and the end event is dropped.
            if(controller == null){
                return;
            }
            controller.endAnim();
            if(svgaView != null){
                svgaView.setVisibility(GONE);
            }
            controller.clearAnim();
        }
    };

    /**
     * Returns early while a bag is already playing; the bag is stored as the view's tag alongside
     * the load.
     */
    public void showBag(LuckyBag bag){
        if(svgaView == null){
            return;
        }
        if(svgaView.getVisibility() == View.VISIBLE){
            return;
        }
        svgaView.setVisibility(View.VISIBLE);
        svgaView.setTag(bag);
        svgaView.loadSvga(bag.getSvga_url());
    }

    public final void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_lucky_bag_anim_view, this, true);
        svgaView = (SVGAImageView) view.findViewById(R.id.svga);
        svgaView.setLoops(1);
        svgaView.setCallback(animCallback);
    }

    public void setController(LuckyBagController controller){
        this.controller = controller;
    }
}
