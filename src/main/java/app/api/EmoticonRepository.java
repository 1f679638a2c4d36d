package app.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.controller.UserController;
import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;

import java.util.HashMap;
import java.util.Map;

import family.FamilyState;

/**
 * The app's controller: where screens and presenters find the router, the user controller and
 * the client APIs.
 */
public class EmoticonRepository {
    private static EmoticonRepository instance;

    public static synchronized EmoticonRepository getInstance() {
        if (instance == null) {
            instance = new EmoticonRepository();
        }
        return instance;
    }

    public static FunctionRouter getRouter() {
        return FunctionRouter.getInstance();
    }

    public static GiftApi getGiftApi() {
        return TypedApiHolder.get(GiftApi.class);
    }

    /**
     * The router that opens the app's addresses.
     */
    public FunctionRouter getUrlRouter() {
        return FunctionRouter.getInstance();
    }

    public void openUrl(String url) {
        FunctionRouter.getInstance().openUrl(url);
    }

    public static api.ChatModel getChatModel() {
        return api.ChatModel.getInstance();
    }

    public void openCommonWordsManager() {
        getRouter().openCommonWords();
    }

    public void openQuickReplyManager(String userId) {
        getRouter().openQuickReply(userId);
    }

    public static ConfigApi getConfigApi() {
        return TypedApiHolder.get(ConfigApi.class);
    }

    public static UserController getUserController() {
        return UserController.getInstance();
    }

    /**
     * Signs the user in and opens the main screen in a new task.
     */
    public void loginWithUser(User user) {
        UserController.getInstance().saveLoginUser(user);
        Intent intent = new Intent(RuntimeData.getInstance().getContext(), RuntimeData.getInstance().getAppConfig().mainActivity);
        openIntent(intent, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Asks the server whether a plugin needs updating before a call; the answer may carry a tip
     * popup.
     */
    public void requestPluginUpdate(String pluginName, RequestDataCallback<PluginUpdateP> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("plugin_name", pluginName);
        HTTPCaller.Instance().post("/api/plugin/update", fields, PluginUpdateP.class, callback);
    }

    /**
     * Turns do-not-disturb on or off; the answer is the user with the new status.
     */
    public void updateDisturb(boolean disturb, RequestDataCallback<User> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("disturb", disturb);
        HTTPCaller.Instance().post("/api/users/disturb", fields, User.class, callback);
    }

    /**
     * The user's own family is now this one.
     */
    public void setFamily(com.app.model.protocol.bean.Family myFamily) {
        FamilyState.myFamilyId = myFamily.getId();
    }

    /**
     * No family chat is open any more.
     */
    public void clearFamilyState() {
        familychat.FamilyPresenter.currentFamilyId = 0;
    }

    public static AppEventBus getEventBus() {
        return AppEventBus.getInstance();
    }

    /**
     * Accepts an invitation into a family; from tells where the invitation came from.
     */
    public void joinFamily(String familyId, String from, RequestDataCallback<BaseProtocol> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("family_id", familyId);
        fields.put("from", from);
        HTTPCaller.Instance().post("/api/families/join", fields, BaseProtocol.class, callback);
    }

    /**
     * Opens a red packet; the answer is the packet with its new status and the amount got.
     */
    public void openRedPacket(String redPacketId, RequestDataCallback<RedPacket> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("id", redPacketId);
        HTTPCaller.Instance().post("/api/red_packets/open", fields, RedPacket.class, callback);
    }

    /**
     * Tells the server the red packet was closed unopened.
     */
    public void closeRedPacket(String redPacketId, RequestDataCallback<RedPacket> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("id", redPacketId);
        HTTPCaller.Instance().post("/api/red_packets/close", fields, RedPacket.class, callback);
    }

    /**
     * A list handed from a list screen to the screen it opens, under the list screen's key.
     */
    public void putUserList(String key, com.app.model.protocol.UserListP userListP) {
        getRouter().putUserList(key, userListP);
    }

    public boolean hasUserList(String key) {
        return getRouter().hasUserList(key);
    }

    public com.app.model.protocol.UserListP getUserList(String key) {
        return getRouter().getUserList(key);
    }

    public void removeUserList(String key) {
        getRouter().removeUserList(key);
    }

    public void openIntent(Intent intent, int flags) {
        intent.addFlags(flags);
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        Context context = activity != null ? activity : RuntimeData.getInstance().getContext();
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static com.app.controller.CallController getCallController() {
        return com.app.controller.CallController.getInstance();
    }

    /**
     * The call screen closed: call sounds stop unless a call still holds the camera.
     */
    public void onCallDialogDismissed() {
        if (!agora.AgoraManager.getInstance().isCameraUsed()) {
            com.app.util.SoundManager.getInstance().resetLevel();
        }
    }

    public void showToast(String text) {
        if (!android.text.TextUtils.isEmpty(text)) {
            android.widget.Toast.makeText(RuntimeData.getInstance().getContext(), text, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Drops the mark that a call's peer left it ("videoCallId" + id in the temp store).
     */
    public void clearRecord(String callId) {
        controller.DataCache.getInstance().get("videoCallId" + callId, true);
    }

    /**
     * Video is blocked on a device without a camera.
     */
    public boolean isVideoBlocked() {
        return !RuntimeData.getInstance().getContext().getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * The camera can't be opened while the app may not use it.
     */
    public boolean isCameraLocked() {
        return RuntimeData.getInstance().getContext().checkSelfPermission(android.Manifest.permission.CAMERA) != android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens a voice room again; a voice room is its family's, under the family's id.
     */
    public void openRoom(com.app.model.protocol.bean.Room room) {
        getRouter().enterLantaRen(Integer.parseInt(room.getId()));
    }

    /**
     * A value handed from one screen to the next; with remove, it is taken out.
     */
    public Object getTempData(String key, boolean remove) {
        return controller.DataCache.getInstance().get(key, remove);
    }

    public void setTempData(String key, Object value) {
        controller.DataCache.getInstance().put(key, value);
    }

    public void putTempData(String key, Object value) {
        setTempData(key, value);
    }

    /**
     * Sets the signed-in user; null signs out on this device.
     */
    public void setCurrentUser(User user) {
        RuntimeData.getInstance().setUser(user);
    }

    /**
     * Opens the customer-service page for the given topic.
     */
    public void openCustomerService(int type) {
        getRouter().openUrl("url://m/customer_services?type=" + type, true);
    }

    /**
     * A value a screen was handed through the temp store (the router's data store), taken out of
     * it when remove is set.
     */
    public Object getParam(String key, boolean remove) {
        return FunctionRouter.getInstance().getDataStore().get(key, remove);
    }

    public FunctionRouter getFunctionRouter() {
        return FunctionRouter.getInstance();
    }

    /**
     * FaceUnity's renderer is a stand-in that draws nothing, so the live rooms' camera goes through
     * the RTC engine's own preview and no beauty panel is offered.
     */
    public boolean isFaceunityEnabled() {
        return false;
    }

    public boolean isBeautyEnabled() {
        return isFaceunityEnabled();
    }

    public boolean isInCall() {
        return state.UserStatus.getInstance().isInCall();
    }

    /**
     * The user is in no live room now.
     */
    public void resetRoomState() {
        state.UserStatus.getInstance().setStatus(0);
    }

    public void showRecharge(com.app.model.protocol.bean.Recharge recharge) {
        FunctionRouter.getInstance().showRecharge(recharge);
    }

    public void showRedPacket(RedPacket redPacket) {
        FunctionRouter.getInstance().showRedPacketAsync(redPacket);
    }

    public void openPrivateChat(com.app.model.form.UserForm form) {
        FunctionRouter.getInstance().openChat(form);
    }

    /**
     * A chat screen closes: the controller keeps nothing of it, so there is nothing to let go.
     */
    public void release() {
    }

    private com.app.model.protocol.ClientConfigP clientConfig;

    /**
     * The client's settings from the server (e.g. the chat's emoticon keywords), loaded as the
     * session starts.
     */
    public void loadClientConfig() {
        getConfigApi().fetchClientConfig(new RequestDataCallback<com.app.model.protocol.ClientConfigP>() {
            @Override
            public void dataCallback(com.app.model.protocol.ClientConfigP answer) {
                if (answer != null && answer.isSuccess()) {
                    clientConfig = answer;
                }
            }
        });
    }

    public com.app.model.protocol.ClientConfigP getClientConfig() {
        return clientConfig;
    }
}
