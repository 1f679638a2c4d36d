package realname;

import com.app.model.protocol.bean.UploadIdCard;

import ui.BaseView;

public interface RealNameAuthView extends BaseView {
    /**
     * The state of the user's real-name check, as the server tells it.
     */
    void showAuthInfo(UploadIdCard uploadIdCard);

    /**
     * Where the screen was opened from: "live" when the user is about to go live.
     */
    String getParamStr();
}
