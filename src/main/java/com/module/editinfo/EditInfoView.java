package com.module.editinfo;

import ui.BaseView;

public interface EditInfoView extends BaseView {
    /**
     * The profile is saved: the screen closes with RESULT_OK.
     */
    void finishWithResult();

    void onItemClick(int position);
}
