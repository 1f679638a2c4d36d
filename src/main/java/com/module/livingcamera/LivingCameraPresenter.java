package com.module.livingcamera;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * The camera screen asks nothing of the server; its presenter hands the photos on through the
 * app's temp store.
 */
public class LivingCameraPresenter extends BasePresenter {
    private final ILivingCameraView view;

    public LivingCameraPresenter(ILivingCameraView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
