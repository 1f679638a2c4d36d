package app.api;

import app.api.ResultCallback;

import com.app.model.CustomerProgress;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenusP;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.LoveStoryListP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.PurviewGuide;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.UserAgreement;

public interface ConfigApi {
    void fetchRedPacket(String requestName, RequestDataCallback<RedPacket> callback);
    void fetchClientConfig(RequestDataCallback<ClientConfigP> callback);
    /**
     * The only member here whose callback is not last: the ResultCallback comes before
     * CustomerProgress, so the argument order matters when calling it.
     */
    void fetchProgress(String requestName, String param, ResultCallback result, CustomerProgress customerprogress);
    void fetchProductChannels(RequestDataCallback<ProductChannels> callback);
    void fetchTelevisions(String requestName, RequestDataCallback<TelevisionsListP> callback);
    /**
     * Both payment lookups yield PaymentsP; this one takes three String keys, the next only one.
     */
    void fetchPaymentsByType(String requestName, String param, String password, RequestDataCallback<PaymentsP> callback);
    void fetchPayments(String requestName, RequestDataCallback<PaymentsP> callback);
    void fetchInviteShare(String requestName, String param, String password, RequestDataCallback<InviteShareP> callback);
    void fetchRedPacketByPair(String requestName, String param, RequestDataCallback<RedPacket> callback);
    void fetchInviteShareByPair(String requestName, String param, RequestDataCallback<InviteShareP> callback);
    void fetchLoveStories(String requestName, RequestDataCallback<LoveStoryListP> callback);
    void submitWithParams(String requestName, String param, String password, String ms, RequestDataCallback<GeneralResultP> callback);
    void fetchRedPacketByKey(String requestName, RequestDataCallback<RedPacket> callback);
    void fetchBannerList(RequestDataCallback<BannerListP> callback);
    void fetchPurviewGuide(RequestDataCallback<PurviewGuide> callback);
    void fetchBaseByPair(String requestName, String param, RequestDataCallback<BaseProtocol> callback);
    void fetchBaseByName(String requestName, RequestDataCallback<BaseProtocol> callback);
    void fetchBasePrice(String requestName, RequestDataCallback<BaseProtocol> callback);
    /**
     * Takes no callback, so callers get no confirmation or error from this signature.
     */
    void saveFlag(boolean booleanflag, String requestName, String param, String password);
    /**
     * Both keys are ints here, unlike the String keys used elsewhere in this interface.
     */
    void fetchPurviewNotify(int requestName, int param, RequestDataCallback<PurviewNotify> callback);
    void fetchBase(String requestName, RequestDataCallback<BaseProtocol> callback);
    void submitBaseWithThree(String requestName, String param, String password, RequestDataCallback<BaseProtocol> callback);
    void fetchRedPacketList(String requestName, RequestDataCallback<RedPacket> callback);
    void fetchRedPacketById(String requestName, RequestDataCallback<RedPacket> callback);
    void logEvent(String requestName);
    /**
     * Six positional Strings followed by an int before the callback; because the Strings share one
     * type, a swapped pair still compiles, so match the implementation's order exactly.
     */
    void sendRedPacket(String requestName, String param, String password, String ms, String priors, String inf, int userType, RequestDataCallback<RedPacket> callback);
    /**
     * fetchAgreement and fetchUserAgreement both deliver UserAgreement with no key, so only the
     * implementation separates them.
     */
    void fetchAgreement(RequestDataCallback<UserAgreement> callback);
    void fetchInviteShareAfter(String requestName, String param, String password, RequestDataCallback<BaseProtocol> callback);
    void submitGeneralResult(String requestName, String param, RequestDataCallback<GeneralResultP> callback);
    void fetchMenus(String requestName, RequestDataCallback<AppMenusP> callback);
    void fetchUserAgreement(RequestDataCallback<UserAgreement> callback);
    void fetchBaseData(String requestName, RequestDataCallback<BaseProtocol> callback);
    void fetchBaseResult(String requestName, String param, String password, RequestDataCallback<BaseProtocol> callback);
    void fetchBanners(String requestName, RequestDataCallback<BannerListP> callback);
    /**
     * Synchronous: it returns a String at once instead of using a callback, so the caller gets its
     * result without waiting on a response.
     */
    String resolveValue(String requestName, String param);

}
