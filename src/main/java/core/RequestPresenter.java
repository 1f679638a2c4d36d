package core;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * A presenter that names its view getBaseView and checks answers with checkCallbackData.
 */
public abstract class RequestPresenter extends BasePresenter {

    public abstract BaseView getBaseView();

    @Override
    public BaseView getIView() {
        return getBaseView();
    }

    public boolean checkCallbackData(BaseProtocol protocol, boolean showToast) {
        return checkResult(protocol, showToast);
    }

    public User getCurrentUser() {
        return getLoginUser();
    }
}
