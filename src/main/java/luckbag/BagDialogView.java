package luckbag;

import com.app.model.protocol.LuckyBagListP;

import ui.BaseView;

/**
 * The lucky-bag sending dialog, as its controller drives it.
 */
public interface BagDialogView extends BaseView {
    /**
     * The kinds of bags came; empty when there are none.
     */
    void onBagsLoaded(boolean empty);

    /**
     * The wait before robbing was chosen.
     */
    void onRobSecondsInfo(LuckyBagListP.RobSecondsInfo robSecondsInfo);

    /**
     * The bag was sent.
     */
    void onClose();
}
