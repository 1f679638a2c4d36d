// Stand-in for AndroidPicker's SinglePicker (an Android library not served here): a sheet at the
// bottom of the screen with a cancel and a submit button over one wheel of items; submit hands the
// item on the wheel to the listener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

import cn.qqtheme.framework.widget.WheelView;

/**
 * Builds the sheet on the platform NumberPicker and labels each row with String.valueOf of its
 * item, so only the styling that NumberPicker supports takes effect.
 */
public class SinglePicker<T> {
    private final Activity activity;
    private final List<T> items;
    private final Dialog dialog;
    private final NumberPicker wheel;
    private final TextView cancelButton;
    private final TextView submitButton;
    private final View topLine;
    private OnItemPickListener<T> listener;

    public SinglePicker(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        cancelButton = button("取消");
        submitButton = button("确定");
        View space = new View(activity);
        bar.addView(cancelButton);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submitButton);
        sheet.addView(bar);
        topLine = new View(activity);
        topLine.setBackgroundColor(Color.LTGRAY);
        sheet.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        wheel = new NumberPicker(activity);
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, labels.length - 1));
        wheel.setDisplayedValues(labels.length == 0 ? null : labels);
        wheel.setWrapSelectorWheel(false);
        sheet.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(sheet);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int index = wheel.getValue();
                if (listener != null && index < SinglePicker.this.items.size()) {
                    listener.onItemPicked(index, SinglePicker.this.items.get(index));
                }
            }
        });
    }

    private TextView button(String text) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextSize(16);
        button.setPadding(40, 30, 40, 30);
        return button;
    }

    public void setSelectedIndex(int index) {
        wheel.setValue(index);
    }

    /**
     * Rows are spaced by the wheel itself; the value is kept for nothing else.
     */
    public void setLineSpaceMultiplier(float multiplier) {
    }

    /**
     * The wheel draws its divider in the theme's colour.
     */
    public void setDividerColor(int color) {
    }

    public void setDividerConfig(WheelView.DividerConfig config) {
        // Of the divider settings, only the thickness is used, as the divider height in pixels
        // with a minimum of one. The library's config also sets the divider's colour and
        // visibility.
        wheel.setSelectionDividerHeight(Math.max(1, (int) config.thick));
    }

    public void setCancelTextColor(int color) {
        cancelButton.setTextColor(color);
    }

    public void setCancelVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSubmitTextColor(int color) {
        submitButton.setTextColor(color);
    }

    public void setTextColor(int color) {
        wheel.setTextColor(color);
    }

    public void setTopLineVisible(boolean visible) {
        topLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTopLineColor(int color) {
        topLine.setBackgroundColor(color);
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public TextView getSubmitButton() {
        return submitButton;
    }

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }
}
