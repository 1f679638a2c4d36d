package com.module.speeddating;

import com.app.model.protocol.bean.SpeedDating;

import ui.BaseView;

public interface SpeedDatingView extends BaseView {
    void onSpeedDatingSuccess(SpeedDating speedDating);

    /**
     * The match can't go on: the screen closes.
     */
    void exitPage();

    void refreshCallingText();
}
