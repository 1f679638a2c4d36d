package presenter;

import com.app.model.protocol.BaseProtocol;

import ui.BaseView;

/**
 * The base presenter under the names the gift panel's presenter uses: its view is getView, its
 * check checkResponse, and it is let go with onDestroy.
 */
public abstract class BasePresenter extends mvp.BasePresenter {

    public abstract BaseView getView();

    @Override
    public BaseView getIView() {
        return getView();
    }

    public boolean checkResponse(BaseProtocol protocol, boolean showToast) {
        return checkResult(protocol, showToast);
    }

    public void onDestroy() {
    }
}
