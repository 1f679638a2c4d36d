package contract;

import ui.BaseView;

/**
 * The special-effects dialog, as its presenter drives it.
 */
public interface SpecialEffectsView extends BaseView {
    /**
     * The effects mode was stored (checked) or not.
     */
    void updateModeSelection(String mode, boolean checked);

    /**
     * A switch was stored; isAnchor when it was the anchor's setting of a room.
     */
    void refreshSwitches(String key, boolean checked, boolean isAnchor);
}
