package userlist;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * Loads the tabs of the share target picker.
 */
public class ShareSelectPresenter extends BasePresenter {
    private final UserListView view;

    public ShareSelectPresenter(UserListView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * The view gets the answer when it passes the check, and null when none came.
     */
    public void loadUserList() {
        view.showProgress();
        HTTPCaller.Instance().post("/api/share/tabs", null, UserListP.class, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP data) {
                if (data == null) {
                    view.requestDataFinish();
                    view.onUserListLoaded(null);
                } else if (checkResult(data, true) && data.isSuccess()) {
                    view.onUserListLoaded(data);
                }
            }
        });
    }
}
