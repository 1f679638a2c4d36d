/*
 * Fetches the report reasons from the server into the report widget. Sends a report of a user with
 * the chosen reason and closes the widget when the server accepts it.
 */
package com.moudle.report;

import com.alibaba.fastjson.JSONObject;
import com.app.model.form.UserForm;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * The report reasons from the server, and a report of the user with the chosen one.
 */
public class ReportPresenter extends BasePresenter {
    private final ReportWidget view;

    public ReportPresenter(ReportWidget view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadReasons() {
        HTTPCaller.Instance().post("/api/reports/reasons", null, JSONObject.class, new RequestDataCallback<JSONObject>() {
            @Override
            public void dataCallback(JSONObject data) {
                // Reasons are shown only when the answer has error 0 and a reasons array;
                // otherwise the list is left as it was and no message appears.
                if (data != null && data.getIntValue("error") == 0 && data.getJSONArray("reasons") != null) {
                    view.showReasons(data.getJSONArray("reasons").toJavaList(String.class));
                }
            }
        });
    }

    public void report(UserForm form, String reason) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("user_id", form.userid);
        fields.put("from", form.from);
        fields.put("reason", reason);
        HTTPCaller.Instance().post("/api/reports/create", fields, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                // On success the server's reason text is shown as the confirmation before the
                // screen closes; on failure the screen stays open.
                if (checkResult(data, true) && data.isSuccess()) {
                    view.showToast(data.getError_reason());
                    view.finish();
                }
            }
        });
    }
}
