/*
 * Marker view for the camera screen; it adds nothing to BaseView.
 */
package com.module.livingcamera;

import ui.BaseView;

public interface ILivingCameraView extends BaseView {
}
