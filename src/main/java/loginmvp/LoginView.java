/*
 * Callbacks the phone sign-in presenter makes on its screen.
 */
package loginmvp;

import com.app.model.protocol.bean.User;

import ui.BaseView;

public interface LoginView extends BaseView {
    void onCodeTimeout();

    void onSendCodeSuccess();

    void onLoginSuccess(User user);
}
