package com.module.mysetting;

import ui.BaseView;

public interface MySettingView extends BaseView {
    /**
     * WeChat is now bound to the signed-in user.
     */
    void refreshWeixinBinding();
}
