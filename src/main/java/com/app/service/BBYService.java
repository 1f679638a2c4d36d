/*
 * Runs the push connection as an Android service. onCreate starts a "push" thread that loops in
 * poll until onDestroy clears running or the user is no longer logged in. Each round sends the
 * highest event id seen so far as since, so only newer events come back. A failed round waits
 * three seconds and tries again. Each event goes to the main executor, where dispatch picks the
 * router, presenter or store call for its action name.
 */
package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MedalWS;
import com.app.model.protocol.bean.RechargeOrder;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.util.HashMap;
import java.util.Map;

import executor.ExecutorHolder;

/**
 * The push connection: while a user is signed in, it asks the server for the user's events, one
 * long request after another, and hands each event to the router on the main thread.
 */
public class BBYService extends Service {
    /**
     * Volatile so the push thread sees the false that onDestroy writes on the main thread.
     */
    private volatile boolean running;
    private Thread thread;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; returning null tells the system that clients cannot bind.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        }, "push");
        thread.start();
    }

    @Override
    public void onDestroy() {
        running = false;
        // The interrupt wakes the thread from its three-second wait, where poll returns at once; a
        // request already in flight ends the loop only after it returns and running is checked
        // again.
        thread.interrupt();
        super.onDestroy();
    }

    private void poll() {
        // Starts at 0 for each new thread and is kept only in memory, so a recreated service asks
        // again from 0.
        long since = 0;
        while (running && RuntimeData.getInstance().isLogin()) {
            Map<String, Object> fields = new HashMap<>();
            fields.put("since", since);
            JSONObject answer = HTTPCaller.Instance().postSync("/api/events", fields, JSONObject.class);
            // A null answer and a nonzero error code are both treated as a failed round.
            if (answer == null || answer.getIntValue("error") != 0) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // An interrupt during the wait ends polling for good.
                    return;
                }
                continue;
            }
            JSONArray events = answer.getJSONArray("events");
            for (int i = 0; running && events != null && i < events.size(); i++) {
                final JSONObject event = events.getJSONObject(i);
                // Max keeps since from moving back when ids come out of order: ids 7, 5, 9 leave
                // since at 9.
                since = Math.max(since, event.getLongValue("id"));
                // Each event is posted on its own, and the loop does not wait for it to run before
                // it handles the next event or asks again.
                ExecutorHolder.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(event.getString("action"), event.getJSONObject("data"));
                    }
                });
            }
        }
    }

    /**
     * Passes one server event to the router method that answers it.
     */
    public static void dispatch(String action, JSONObject data) {
        FunctionRouter router = FunctionRouter.getInstance();
        MLog.i("push", action);
        // String.valueOf turns a null action into "null", so the switch does not throw and the
        // event falls through to default.
        switch (String.valueOf(action)) {
            case "tip_popup":
                router.handleTipPopup(data.toJavaObject(TipPopup.class));
                break;
            case "invite_join_family":
                router.showInvitationJoinFamilyDialog(data.toJavaObject(Family.class));
                break;
            case "grab_ball":
                router.showGrabBallDialog(data.toJavaObject(InterAction.class));
                break;
            case "red_packet":
                router.showRedPacketAsync(data.toJavaObject(RedPacket.class));
                break;
            case "today_fate":
                router.showTodayFateDialog(data.toJavaObject(InterAction.class));
                break;
            case "fortune_upgrade":
                router.showFortuneUpgradeDialog(data.toJavaObject(InterAction.class));
                break;
            case "medal_upgrade":
                router.showMedalUpgradeDialog(data.toJavaObject(MedalWS.class));
                break;
            case "gift":
                // The gift is decoded once and the same object goes to both router calls.
                Gift gift = data.toJavaObject(Gift.class);
                router.onGiftShow(gift);
                router.showSpeciallySceneGift(gift);
                break;
            case "group_chat":
                chatgroup.ChatPresenter.onGroupEvent(data);
                break;
            case "family_chat":
                familychat.FamilyPresenter.onFamilyEvent(data);
                break;
            case "voice_room":
                room.AuctionPresenter.onRoomEvent(data);
                break;
            case "order":
                event.SessionManager.getInstance().onEvent("order", data.toJavaObject(RechargeOrder.class));
                break;
            case "agora_dialog":
                router.showAgoraDialogOnce(data.toJavaObject(AgoraDialog.class));
                break;
            case "invite_see_live":
                router.showInviteSeeLiveDialog(data.toJavaObject(InterAction.class));
                break;
            case "chat":
                api.ChatModel.getInstance().onChatReceived(data.toJavaObject(com.app.model.protocol.bean.Chat.class));
                break;
            case "inter_action":
                api.ChatModel.getInstance().onInterAction(data.toJavaObject(InterAction.class));
                break;
            case "live_room":
                com.live.kiwi.live.LivePresenter.onRoomEvent(data);
                com.live.kiwi.seelive.SeeLivePresenter.onRoomEvent(data);
                break;
            case "dynamic_notice":
                // The feed tab reads its badge's count from the store on 16.
                controller.DataCache.getInstance().put("show_dynamic_notice_count", data.getInteger("count"));
                org.greenrobot.eventbus.EventBus.getDefault().post(16);
                break;
            case "user_request":
                // Only the nested user object and the type and tips strings are read here; the
                // rest of data is not decoded.
                router.dispatchUserRequest(data.getObject("user", User.class), data.getString("type"), data.getString("tips"));
                break;
            default:
                // Actions with no case are logged and dropped.
                MLog.i("push", "no handler for " + action);
        }
    }
}
