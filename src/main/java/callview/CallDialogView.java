package callview;

import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.ReportHeart;

import ui.BaseView;

/**
 * The call screen as its presenter, CallManager, sees it.
 */
public interface CallDialogView extends BaseView {
    void showToast(int resId);

    /**
     * The server made or changed the call (id, channel, token, users): the screen takes it whole.
     */
    void updateCallData(AgoraDialog callData);

    /**
     * Connection fields of a push for this call (another id goes to the call dialog manager).
     */
    void updateCallInfo(AgoraDialog callData);

    void updateCallUsers(AgoraDialog callData);

    /**
     * The one called accepted: the screen connects.
     */
    void onCallAccepted(AgoraDialog callData);

    /**
     * The call turned around: the one called calls back.
     */
    void onReverseCallReceived(AgoraDialog callData);

    void onDurationChanged(int seconds);

    void updateConnectInfo(String info);

    void showRemindText(String remind);

    void handleRecharge(ReportHeart heart);

    void showAcceptWait();

    void joinChannelFail();

    void finishCall(boolean canComment);

    void close();
}
