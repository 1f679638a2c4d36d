/*
 * Bottom sheet that edits beauty settings during a call: tapping an item selects it and tells the
 * presenter which one is current, the slider sends user-made values to the presenter, and the
 * BeautyView callbacks set the slider and push all three values to FURenderer.
 */
package com.app.calldialog.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;

import com.app.calldialog.R;
import com.app.dialog.BaseDialog;
import com.faceunity.FURenderer;

import app.beauty.BeautyPresenter;
import beauty.BeautyView;
import mvp.BasePresenter;

/**
 * The beauty settings over a video call: one item picked of smoothing, whitening and rosiness,
 * and a slider for it; each change goes to the renderer at once.
 */
public class BeautyOptionsDialog extends BaseDialog implements BeautyView {
    /**
     * No initializer: a value createPresenter stores while the super constructor runs is kept,
     * where "= null" would clear it after super returns.
     */
    private BeautyPresenter presenter;
    private final ViewGroup items;
    private final SeekBar seekBar;

    public BeautyOptionsDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_beauty_options);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        items = findViewById(R.id.ll_beauty_items);
        seekBar = findViewById(R.id.sb_beauty);
        for (int i = 0; i < items.getChildCount(); i++) {
            // A final copy of i, so each item's listener selects its own position.
            final int index = i;
            items.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress in showCurrentValue also fires this callback, with fromUser false;
                // the check keeps that value from being sent back to the presenter.
                if (fromUser) {
                    presenter.setCurrentValue(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Needs presenter already set, or this call throws; it marks the stored index as picked
        // when the dialog opens.
        select(presenter.getCurrentIndex());
    }

    @Override
    public BasePresenter createPresenter() {
        presenter = new BeautyPresenter(this);
        return presenter;
    }

    private void select(int index) {
        for (int i = 0; i < items.getChildCount(); i++) {
            items.getChildAt(i).setSelected(i == index);
        }
        presenter.setCurrentIndex(index);
    }

    @Override
    public void onBeautyChanged(int lightening, int smoothness, int redness) {
        FURenderer.setBeauty(lightening, smoothness, redness);
    }

    @Override
    public void showCurrentValue(float value) {
        // The cast drops the fraction, e.g. 42.7 shows as 42.
        seekBar.setProgress((int) value);
    }
}
