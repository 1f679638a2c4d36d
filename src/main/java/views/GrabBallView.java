/*
 * A base view that its presenter can also tell to dismiss.
 */
package views;

import ui.BaseView;

public interface GrabBallView extends BaseView {
    void onDismiss();
}
