// Stand-in for the shape-view library's AnsenConstraintLayout (an Android library not served
// here): a ConstraintLayout whose background is a solid shape with its own radius at each corner,
// built again by resetBackground once the radii or the colour are set.
package com.braletia.shape;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class AnsenConstraintLayout extends ConstraintLayout {
    private float topLeft;
    private float topRight;
    private float bottomRight;
    private float bottomLeft;
    private int solidColor = Color.WHITE;

    public AnsenConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopLeftRadius(float radius) {
        topLeft = radius;
    }

    public void setTopRightRadius(float radius) {
        topRight = radius;
    }

    public void setBottomRightRadius(float radius) {
        bottomRight = radius;
    }

    public void setBottomLeftRadius(float radius) {
        bottomLeft = radius;
    }

    public void setSolidColor(int color) {
        solidColor = color;
    }

    public void resetBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(solidColor);
        shape.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        setBackground(shape);
    }
}
