package com.module.mysetting;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

import java.util.HashMap;
import java.util.Map;

import mvp.BasePresenter;

/**
 * Saves one on/off setting of the signed-in user on the server, as 1 or 0 under its key; the
 * answer is the user with the setting kept, who becomes the signed-in user here.
 */
public class SettingsRequest {

    public interface Result {
        void onSaved(User user);

        void onRefused();
    }

    public static void save(final BasePresenter presenter, String key, boolean on, final Result result) {
        Map<String, Object> settings = new HashMap<>();
        settings.put(key, on ? 1 : 0);
        Map<String, Object> fields = new HashMap<>();
        fields.put("params", settings);
        HTTPCaller.Instance().post("/api/app/submitSettings", fields, User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (presenter.checkResult(user, true) && user.isSuccess()) {
                    RuntimeData.getInstance().setUser(user);
                    result.onSaved(user);
                } else {
                    result.onRefused();
                }
            }
        });
    }
}
