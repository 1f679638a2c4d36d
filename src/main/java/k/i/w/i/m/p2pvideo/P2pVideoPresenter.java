/*
 * Fetches the P2P video screen's tab list from the server and passes it to the view. loadTabs
 * shows progress and then posts to the tabs address with no fields. The result reaches
 * onUserListLoaded only when checkResult accepts it and the response reports success.
 */
package k.i.w.i.m.p2pvideo;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;

import mvp.BasePresenter;
import ui.BaseView;
import userlist.UserListView;

/**
 * The P2P video screen's tabs from the server.
 */
public class P2pVideoPresenter extends BasePresenter {
    private final UserListView view;

    public P2pVideoPresenter(UserListView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadTabs() {
        view.showProgress();
        HTTPCaller.Instance().post("/api/user_search/video_tabs", null, UserListP.class, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP data) {
                // A response that fails either check produces no call on the view.
                if (checkResult(data, true) && data.isSuccess()) {
                    view.onUserListLoaded(data);
                }
            }
        });
    }
}
