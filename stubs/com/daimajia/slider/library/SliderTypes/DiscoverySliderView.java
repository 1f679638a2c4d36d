// Stand-in for the daimajia slider's slide type used by the app (an Android library not served
// here): a slide that is its picture alone.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

public class DiscoverySliderView extends BaseSliderView {

    public DiscoverySliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView view = new ImageView(context);
        view.setBackgroundColor(Color.parseColor("#FFB39DDB"));
        bindEventAndShow(view, view);
        return view;
    }
}
