/*
 * Builds a full-width menu docked at the bottom, one inflated row per DialogItem in list order,
 * and reports taps to a listener that may be set at any time before the tap.
 */
package com.app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.R;
import com.app.menu.DialogItem;

import java.util.List;

/**
 * A menu of rows at the bottom of the screen; a tap on a row tells the listener which one and
 * closes the menu.
 */
public class ActionDialog extends BaseDialog {
    public interface ActionDialogListener {
        void onItemClick(int position, DialogItem item);
    }

    private ActionDialogListener listener;

    public ActionDialog(Context context, List<DialogItem> items) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_action);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout rows = findViewById(R.id.ll_items);
        // Each row captures its own index and item in final copies, so a tap reports the row it
        // was made for.
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final DialogItem item = items.get(i);
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_action_dialog, rows, false);
            // Extra text is joined with no separator: "Delete" and "(3)" show as "Delete(3)".
            row.setText(item.getExtraText() == null ? item.getText() : item.getText() + item.getExtraText());
            // -1 keeps the layout's colour; any other value is a colour resource id, resolved
            // through the context.
            if (item.getTextColor() != -1) {
                row.setTextColor(context.getColor(item.getTextColor()));
            }
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIconResId(), 0, 0, 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes first; with no listener a tap only closes it.
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(position, item);
                    }
                }
            });
            rows.addView(row);
        }
    }

    public void setListener(ActionDialogListener listener) {
        this.listener = listener;
    }
}
