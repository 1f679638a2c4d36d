package com.app.activity;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.R;

/**
 * A widget screen with the app's top bar, where the layout has it: the title in txt_top_center,
 * a picture button in view_top_left (its picture in iv_top_left when that is a separate view), a
 * text button in btn_top_left, and a text button btn_top_right (clicked through view_top_right
 * when the layout wraps it in one).
 */
public class BaseActivity extends CoreActivity {
    public View viewRight;
    public TextView btnRight;

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        TextView title = findViewById(R.id.txt_top_center);
        if (title != null) {
            title.setText(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence text) {
        super.setTitle(text);
        TextView title = findViewById(R.id.txt_top_center);
        if (title != null) {
            title.setText(text);
        }
    }

    public void setLeftPic(int resId, View.OnClickListener listener) {
        View left = findViewById(R.id.view_top_left);
        View image = findViewById(R.id.iv_top_left);
        if (image == null) {
            image = left;
        }
        if (image instanceof ImageView) {
            ((ImageView) image).setImageResource(resId);
            image.setVisibility(View.VISIBLE);
        }
        if (left != null) {
            left.setVisibility(View.VISIBLE);
            left.setOnClickListener(listener);
        }
    }

    public void setLeftText(String text, View.OnClickListener listener) {
        TextView left = findViewById(R.id.btn_top_left);
        if (left != null) {
            left.setText(text);
            left.setVisibility(View.VISIBLE);
            left.setOnClickListener(listener);
        }
    }

    /**
     * Hides the left text button.
     */
    public void hiddenLeft() {
        setVisibility(R.id.btn_top_left, View.GONE);
    }

    /**
     * Hides the left picture button.
     */
    public void hiddenLeftImage() {
        setVisibility(R.id.iv_top_left, View.GONE);
        setVisibility(R.id.view_top_left, View.GONE);
    }

    public void setRightText(int textId, View.OnClickListener listener) {
        setRightText(getString(textId), listener);
    }

    public void setRightText(String text, View.OnClickListener listener) {
        if (btnRight == null) {
            btnRight = findViewById(R.id.btn_top_right);
        }
        if (viewRight == null) {
            viewRight = findViewById(R.id.view_top_right);
        }
        if (btnRight != null) {
            btnRight.setText(text);
            btnRight.setVisibility(View.VISIBLE);
        }
        View clicked = viewRight != null ? viewRight : btnRight;
        if (clicked != null) {
            clicked.setVisibility(View.VISIBLE);
            clicked.setOnClickListener(listener);
        }
    }

    public void setRightTextColor(int color, float textSizeSp) {
        if (btnRight == null) {
            btnRight = findViewById(R.id.btn_top_right);
        }
        if (btnRight != null) {
            btnRight.setTextColor(color);
            btnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }
    }

    /**
     * A message from one of the screen's pages (a CustomBus); this screen has nothing to do with
     * it.
     */
    public void customBus(Object customBus) {
    }

    public BaseActivity getActivity() {
        return this;
    }

    public void setVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setViewOnClick(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
