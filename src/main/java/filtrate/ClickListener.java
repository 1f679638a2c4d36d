package filtrate;

import com.app.model.protocol.UserOptionP;

import ui.BaseView;

/**
 * The filter dialog: the filters came, and the chosen one was saved.
 */
public interface ClickListener extends BaseView {
    void onUserOption(UserOptionP p);

    void onConfirm();
}
