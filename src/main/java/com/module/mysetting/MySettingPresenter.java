package com.module.mysetting;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

import java.util.HashMap;
import java.util.Map;

import core.RequestPresenter;
import ui.BaseView;

/**
 * The settings screen's requests: signing out, and binding WeChat to the account.
 */
public class MySettingPresenter extends RequestPresenter {
    private final MySettingView view;

    public MySettingPresenter(MySettingView view) {
        this.view = view;
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    /**
     * Ends the session on the server, then signs out here and goes to the sign-in screen.
     */
    public void logout() {
        view.showProgress();
        HTTPCaller.Instance().post("/api/users/logout", null, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (checkCallbackData(data, true) && data.isSuccess()) {
                    getRouter().logout("", "");
                }
            }
        });
    }

    /**
     * Binds the WeChat account that authorised the app; the answer is the user.
     */
    public void bindWeixin(String accessToken, String appid, String openid) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("access_token", accessToken);
        fields.put("appid", appid);
        fields.put("openid", openid);
        HTTPCaller.Instance().post("/api/users/bind_weixin", fields, User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (checkCallbackData(user, true) && user.isSuccess()) {
                    RuntimeData.getInstance().setUser(user);
                    view.refreshWeixinBinding();
                }
            }
        });
    }
}
