package beauty;

import ui.BaseView;

/**
 * The beauty sliders as their presenter, BeautyPresenter, sees them.
 */
public interface BeautyView extends BaseView {
    /**
     * The three values after one changed, to be applied to the video.
     */
    void onBeautyChanged(int lightening, int smoothness, int redness);

    /**
     * The value of the item now picked, for its slider.
     */
    void showCurrentValue(float value);
}
