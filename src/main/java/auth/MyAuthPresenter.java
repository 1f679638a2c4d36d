package auth;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

import core.RequestPresenter;
import ui.BaseView;

/**
 * The user's verifications: reads their state from the server and starts them.
 */
public class MyAuthPresenter extends RequestPresenter {
    private final MyAuthView view;
    private final AuthHelper authHelper = new AuthHelper();

    public MyAuthPresenter(MyAuthView view) {
        this.view = view;
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    public AuthHelper getAuthHelper() {
        return authHelper;
    }

    /**
     * Asks the server for the user, and shows the state of both verifications.
     */
    public void init() {
        HTTPCaller.Instance().post("/api/app/getMyProfile", null, User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (checkCallbackData(user, true) && user.isSuccess()) {
                    RuntimeData.getInstance().setUser(user);
                    view.setRealPersonStatus(user.getReal_person_status());
                    view.setRealNameStatus(user.getId_card_status());
                }
            }
        });
    }
}
