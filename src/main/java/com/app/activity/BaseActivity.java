package com.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.R;

/**
 * A widget screen with the app's top bar: the title in txt_top_center and a picture button in
 * view_top_left, where the layout has them.
 */
public class BaseActivity extends CoreActivity {

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        TextView title = findViewById(R.id.txt_top_center);
        if (title != null) {
            title.setText(titleId);
        }
    }

    public void setLeftPic(int resId, View.OnClickListener listener) {
        View left = findViewById(R.id.view_top_left);
        if (left instanceof ImageView) {
            ((ImageView) left).setImageResource(resId);
        }
        if (left != null) {
            left.setOnClickListener(listener);
        }
    }
}
