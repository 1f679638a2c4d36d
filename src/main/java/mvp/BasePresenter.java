package mvp;

import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

import ui.BaseView;

/**
 * A screen's presenter: it makes the requests and checks their answers for the view.
 */
public abstract class BasePresenter {

    public abstract BaseView getIView();

    public FunctionRouter getRouter() {
        return FunctionRouter.getInstance();
    }

    /**
     * The app's temp store.
     */
    public controller.DataCache getCache() {
        return controller.DataCache.getInstance();
    }

    /**
     * The app's controller: temp store, navigation helpers.
     */
    public app.api.EmoticonRepository getAppController() {
        return app.api.EmoticonRepository.getInstance();
    }

    public User getLoginUser() {
        return RuntimeData.getInstance().getUser();
    }

    /**
     * False when no answer came. An answer that carries a tip popup has it shown and is false too.
     * Otherwise true; with showToast, a failed answer's reason is shown.
     */
    public boolean checkCallbackData(BaseProtocol protocol, boolean showToast) {
        return checkResult(protocol, showToast);
    }

    public boolean checkResult(BaseProtocol protocol, boolean showToast) {
        BaseView view = getIView();
        if (view != null) {
            view.requestDataFinish();
        }
        if (protocol == null) {
            if (view != null && showToast) {
                view.showToast("网络连接失败");
            }
            return false;
        }
        if (protocol.isTipPopupError() && protocol.getTip_popup() != null) {
            getRouter().showTipPopup(protocol.getTip_popup());
            return false;
        }
        if (showToast && view != null && !protocol.isSuccess()) {
            view.showToast(protocol.getError_reason());
        }
        return true;
    }
}
