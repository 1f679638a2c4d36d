package loginmvp;

import android.content.Intent;

import com.app.controller.UserController;
import com.app.dialog.CustomConfirmDialog;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

import controller.DataCache;
import mvp.BasePresenter;

/**
 * Phone sign-in: asks the server to send a code to the number, then signs in with the number and
 * that code.
 */
public class PhoneLoginPresenter extends BasePresenter {
    private final LoginView view;

    public PhoneLoginPresenter(LoginView view) {
        this.view = view;
    }

    @Override
    public LoginView getIView() {
        return view;
    }

    /**
     * A refused or failed request ends the countdown, so the code can be asked for again.
     */
    public void sendCode(String phone) {
        UserController.getInstance().sendCode(phone, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (checkResult(data, true) && data.isSuccess()) {
                    view.onSendCodeSuccess();
                } else {
                    view.onCodeTimeout();
                }
            }
        });
    }

    public void login(String phone, String code) {
        view.showProgress();
        UserController.getInstance().loginByPhone(phone, code, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (checkResult(user, true) && user.isSuccess()) {
                    saveUser(user);
                }
            }
        });
    }

    public void saveUser(User user) {
        UserController.getInstance().saveLoginUser(user);
        view.onLoginSuccess(user);
    }

    /**
     * The user that WeChat sign-in left in the session.
     */
    public User getCachedUser() {
        return (User) DataCache.getInstance().getSessionValue("weixin_user", false);
    }

    public void showTip(String title, String content) {
        new CustomConfirmDialog(RuntimeData.getInstance().getCurrentActivity(), title, content).show();
    }

    public Intent getTargetIntent() {
        RuntimeData data = RuntimeData.getInstance();
        return new Intent(data.getContext(), data.getAppConfig().mainActivity);
    }
}
