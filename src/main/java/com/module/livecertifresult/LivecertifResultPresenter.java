package com.module.livecertifresult;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.util.FileUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.RequestPresenter;
import ui.BaseView;

/**
 * The real-person result screen: a new avatar or a new live photo is sent, and the check runs
 * again on the server while a countdown shows.
 */
public class LivecertifResultPresenter extends RequestPresenter {
    private final LivecertifResultView view;

    public LivecertifResultPresenter(LivecertifResultView view) {
        this.view = view;
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    /**
     * Sends the new avatar with the photo and pictures of the check it answers.
     */
    public void uploadAvatar(String path, String realPersonUrl, List<String> authImages, List<String> authImageKeys) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("avatar", FileUtil.toBase64(path));
        fields.put("real_person_url", realPersonUrl);
        fields.put("auth_images", authImages);
        fields.put("auth_image_keys", authImageKeys);
        submit(fields);
    }

    public void uploadLivingPhoto(String path) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("photo", FileUtil.toBase64(path));
        submit(fields);
    }

    private void submit(Map<String, Object> fields) {
        view.showCountDownDialog();
        HTTPCaller.Instance().post("/api/app/submitRealPersonAuth", fields, RealPersonAuth.class, new RequestDataCallback<RealPersonAuth>() {
            @Override
            public void dataCallback(RealPersonAuth auth) {
                view.dismissCountDownDialog(false);
                if (checkCallbackData(auth, true) && auth.isSuccess()) {
                    view.showRealPersonAuth(auth);
                }
            }
        });
    }
}
