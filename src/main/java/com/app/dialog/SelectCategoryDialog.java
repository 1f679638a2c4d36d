/*
 * Builds its menu in code rather than from a layout: a white vertical column of centred 16sp rows,
 * one per CategoryItem in list order, docked full width at the bottom. Two listener kinds can be
 * set, separately or together, and a tap tells each one that is set.
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.util.DisplayHelper;

import java.util.List;

import category.CategoryItem;

/**
 * A menu of choices at the bottom of the screen, one row each; a tap closes it and tells the
 * listener the row and its choice.
 */
public class SelectCategoryDialog extends BaseDialog {
    public interface ClickListener {
        void onClick(int index, CategoryItem item);
    }

    public interface CategoryListener {
        void onItemSelected(int position, CategoryItem item);
    }

    private ClickListener clickListener;
    private CategoryListener categoryListener;

    public SelectCategoryDialog(Context context, List<CategoryItem> items) {
        super(context, com.app.base.R.style.bottom_dialog);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            final CategoryItem item = items.get(i);
            TextView row = new TextView(context);
            row.setText(item.getName());
            row.setGravity(Gravity.CENTER);
            row.setTextSize(16);
            // Here the text colour is a colour value, not a resource id; -1 falls back to dark
            // grey #FF333333.
            row.setTextColor(item.getTextColor() != -1 ? item.getTextColor() : Color.parseColor("#FF333333"));
            // Only a positive icon id is drawn; 0 or below leaves the row without an icon.
            if (item.getIconResId() > 0) {
                row.setCompoundDrawablesWithIntrinsicBounds(item.getIconResId(), 0, 0, 0);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes first, then calls clickListener before categoryListener, each with
                    // the same index and item.
                    dismiss();
                    if (clickListener != null) {
                        clickListener.onClick(index, item);
                    }
                    if (categoryListener != null) {
                        categoryListener.onItemSelected(index, item);
                    }
                }
            });
            // Each row fills the width and is DisplayHelper.dp2px(50) high.
            rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayHelper.dp2px(50)));
        }
        setContentView(rows);
        // Bottom gravity with a full-width, wrap-height window makes the column sit along the
        // screen's lower edge.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void setCategoryListener(CategoryListener listener) {
        categoryListener = listener;
    }
}
