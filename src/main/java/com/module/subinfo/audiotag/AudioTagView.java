package com.module.subinfo.audiotag;

import ui.BaseView;

public interface AudioTagView extends BaseView {
    /**
     * The recording is saved; content is the server's word on it.
     */
    void onSubmitSuccess(String content);

    /**
     * The text to read and the allowed length have come.
     */
    void getOptionSuccess();
}
