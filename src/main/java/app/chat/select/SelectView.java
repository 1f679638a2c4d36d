/*
 * Callbacks the contact selection presenter uses to update its screen.
 */
package app.chat.select;

import ui.BaseView;

public interface SelectView extends BaseView {

    void showEmpty(boolean empty);

    void onSelectionChanged();

    void finishPage();
}
