package com.module.livingcertif;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

import core.RequestPresenter;
import ui.BaseView;

/**
 * The real-person check's presenter: sends the live photo, and opens the result screen when the
 * server has a result (waiting for review or passed).
 */
public class CommentAdapter extends RequestPresenter {
    private final LivingCertifView view;

    public CommentAdapter(LivingCertifView view) {
        this.view = view;
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    /**
     * With an empty path, only asks for the user's check; one under review or passed is shown.
     */
    public void checkAuth(String path) {
        if (path != null && !path.isEmpty()) {
            submitAuth(path);
            return;
        }
        HTTPCaller.Instance().post("/api/app/getRealPersonAuth", null, RealPersonAuth.class, new RequestDataCallback<RealPersonAuth>() {
            @Override
            public void dataCallback(RealPersonAuth auth) {
                if (checkCallbackData(auth, false) && auth.isSuccess()
                        && (auth.getReal_person_status() == 0 || auth.getReal_person_status() == 1)) {
                    showResult(auth);
                }
            }
        });
    }

    public void submitAuth(String path) {
        view.showProgress();
        Map<String, Object> fields = new HashMap<>();
        fields.put("photo", FileUtil.toBase64(path));
        HTTPCaller.Instance().post("/api/app/submitRealPersonAuth", fields, RealPersonAuth.class, new RequestDataCallback<RealPersonAuth>() {
            @Override
            public void dataCallback(RealPersonAuth auth) {
                if (checkCallbackData(auth, true) && auth.isSuccess()) {
                    showResult(auth);
                }
            }
        });
    }

    private void showResult(RealPersonAuth auth) {
        getRouter().openLivingCertifResult(auth);
        view.onAuthResult(auth);
    }
}
