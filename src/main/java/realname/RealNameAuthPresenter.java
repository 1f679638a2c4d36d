/*
 * Sends real-name verification data to the server and shows the verification state it returns.
 * loadAuthInfo fetches the current state; uploadIdCard posts the name, ID number, upload type and
 * two images read as Base64. Both hand a successful answer to showAuthInfo, and on failure the
 * view gets no call.
 */
package realname;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

import core.RequestPresenter;
import ui.BaseView;

/**
 * Real-name verification: the name, the ID number and two photos of the ID go to the server, which
 * answers with the state of the check.
 */
public class RealNameAuthPresenter extends RequestPresenter {
    private final RealNameAuthView view;
    /**
     * Sent as the type field; it stays "photo" until prepareUpload changes it, so prepareUpload
     * must come before uploadIdCard to take effect.
     */
    private String uploadType = "photo";

    public RealNameAuthPresenter(RealNameAuthView view) {
        this.view = view;
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    /**
     * True only when the screen's parameter is exactly "live"; a null parameter gives false.
     */
    public boolean isLive() {
        return "live".equals(view.getParamStr());
    }

    public void loadAuthInfo() {
        HTTPCaller.Instance().post("/api/app/getIdCardStatus", null, UploadIdCard.class, new RequestDataCallback<UploadIdCard>() {
            @Override
            public void dataCallback(UploadIdCard data) {
                if (checkCallbackData(data, true) && data.isSuccess()) {
                    view.showAuthInfo(data);
                }
            }
        });
    }

    /**
     * The kind of file the photos are sent as.
     */
    public void prepareUpload(String type) {
        uploadType = type;
    }

    public void uploadIdCard(String name, String idNumber, String holdPath, String avatarPath) {
        view.showProgress();
        Map<String, Object> fields = new HashMap<>();
        fields.put("name", name);
        fields.put("id_number", idNumber);
        fields.put("type", uploadType);
        // holdPath goes out as hold_image and avatarPath as front_image, each read from its file
        // as Base64.
        fields.put("hold_image", FileUtil.toBase64(holdPath));
        fields.put("front_image", FileUtil.toBase64(avatarPath));
        HTTPCaller.Instance().post("/api/app/uploadIdCard", fields, UploadIdCard.class, new RequestDataCallback<UploadIdCard>() {
            @Override
            public void dataCallback(UploadIdCard data) {
                if (checkCallbackData(data, true) && data.isSuccess()) {
                    view.showAuthInfo(data);
                }
            }
        });
    }
}
