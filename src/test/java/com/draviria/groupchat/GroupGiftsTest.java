/*
 * Drives the group chat screen against the test server for three features: gifts from the input's
 * panel or a member's card, lucky bags and red packets. The setup signs in, adds 小美, fills the
 * group with her and a second user, sets a balance of 1000 and opens the chat. It then waits until
 * the server lists the signed-in user as present. Each test acts in the app and has the others act
 * through GroupchatHandlers. It checks the server's records (received gifts, balances, messages)
 * and what the chat shows. menu, received and panelShows are shared by the tests that use them.
 */
package com.draviria.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.WebActivity;
import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.GroupChat;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.dialog.LantaRenUserCategoryDialog;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.draviria.groupchat.chat.GroupChatWidget;
import com.draviria.m.luckybag.LuckBagDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.start.AppTest;
import k.i.w.i.m.assemble.activity.KiwiGroupChatActivity;
import server.GroupchatHandlers;

/**
 * Gifts, lucky bags and red packets in the group chat, with the others acting through the server.
 */
public class GroupGiftsTest extends AppTest {
    private static final int SQUARE = 501;
    /**
     * A user id the server already knows; the gift panel lists this member as 小雨.
     */
    private static final int XIAOYU = 1001;
    private int me;
    private int her;
    private GroupChatWidget chat;

    @Before
    public void enterWithTwoOthers() {
        signIn("13900000002");
        me = RuntimeData.getInstance().getUserId();
        JSONObject xiaomei = new JSONObject();
        xiaomei.put("nickname", "小美");
        xiaomei.put("sex", 0);
        // A new user whose id is taken from the server's answer, so it differs from run to run.
        her = server.addUser(xiaomei).getIntValue("id");
        // Emptied first so the members present are only the three this setup enters, which is why
        // "all" later reaches just XIAOYU and her.
        GroupchatHandlers.emptyGroup(server, SQUARE);
        GroupchatHandlers.enter(server, XIAOYU, SQUARE);
        GroupchatHandlers.enter(server, her, SQUARE);
        GroupchatHandlers.setBalance(server, me, 1000);
        FunctionRouter.getInstance().openGroupChat(GroupchatHandlers.group(server, SQUARE).toJavaObject(GroupChat.class));
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiGroupChatActivity));
        chat = host.current().findViewById(k.i.w.i.m.assemble.R.id.widget);
        // Opening the activity alone does not prove entry; this waits for the server's present
        // list so that later sends find the signed-in user in the group.
        assertTrue(host.waitFor(() -> GroupchatHandlers.group(server, SQUARE).getJSONArray("present").contains(me)));
    }

    /**
     * An item of the input's "more" panel.
     */
    private void menu(String title) {
        // The toggle is tapped only when the item is not found, so a panel already open is left as
        // it is.
        if (findText(chat.chatInput, title) == null) {
            chat.chatInput.findViewById(com.braletia.chatinput.R.id.iv_show_bottom).performClick();
        }
        assertTrue(host.waitFor(() -> findText(chat.chatInput, title) != null));
        clickText(chat.chatInput, title);
    }

    private JSONArray received(int userId) {
        JSONArray gifts = server.users.get(userId).getJSONArray("received_gifts");
        // A user who has never received a gift has no such array; an empty one lets callers use
        // size() and toString() without a null check.
        return gifts == null ? new JSONArray() : gifts;
    }

    private boolean panelShows(String text) {
        return findText(chat.giftView, text) != null;
    }

    @Test
    public void giftsGoToAllMembersToSomeOrToOneAndThePanelShowsTheServersBalance() {
        menu("送礼物");
        GiftView panel = chat.giftView;
        assertTrue(host.waitFor(() -> panel.getVisibility() == View.VISIBLE && panelShows("玫瑰") && panelShows("小美")));
        assertTrue(panelShows("礼物") && panelShows("贵族") && panelShows("背包"));
        assertEquals("1000", ((TextView) panel.findViewById(com.bravatro.kiwi.R.id.tv_balance)).getText().toString());
        panel.findViewById(com.bravatro.kiwi.R.id.tv_gift_send).performClick();
        // Sending with nothing picked is refused on the client before any call.
        assertEquals("请选择礼物", ShadowToast.getTextOfLatestToast());
        clickText(panel, "玫瑰");
        panel.findViewById(com.bravatro.kiwi.R.id.tv_gift_send).performClick();
        assertEquals("请选择赠送对象", ShadowToast.getTextOfLatestToast());

        panel.findViewById(com.bravatro.kiwi.R.id.tv_gift_all).performClick();
        panel.findViewById(com.bravatro.kiwi.R.id.tv_gift_send).performClick();
        assertTrue(host.waitFor(() -> received(XIAOYU).toString().contains("玫瑰") && received(her).toString().contains("玫瑰")));
        assertTrue(host.waitFor(() -> "980".equals(((TextView) panel.findViewById(com.bravatro.kiwi.R.id.tv_balance)).getText().toString())));
        assertTrue(host.waitFor(() -> findText(chat.recyclerView, "送给 小美 玫瑰 x1") != null));

        int before = received(XIAOYU).size();
        TextView balance = panel.findViewById(com.bravatro.kiwi.R.id.tv_balance);
        // Blanking the balance lets the wait below tell the reload's answer apart from the old
        // text, so the picks at 109–110 come after it.
        balance.setText("");
        menu("送礼物");
        // the panel loads its gifts again, and its answer (with the balance) clears a pick before it
        assertTrue(host.waitFor(() -> panel.getVisibility() == View.VISIBLE && panelShows("小美") && balance.getText().length() > 0));
        clickText(panel, "小美");
        clickText(panel, "棒棒糖");
        // One tap on the count moves it from x1 to x10, as the next line checks.
        panel.findViewById(com.bravatro.kiwi.R.id.tv_gift_num).performClick();
        assertEquals("x10", ((TextView) panel.findViewById(com.bravatro.kiwi.R.id.tv_gift_num)).getText().toString());
        panel.findViewById(com.bravatro.kiwi.R.id.tv_gift_send).performClick();
        assertTrue(host.waitFor(() -> received(her).toString().contains("棒棒糖") && panel.getVisibility() == View.GONE));
        assertEquals(10, received(her).getJSONObject(received(her).size() - 1).getIntValue("num"));
        assertEquals(before, received(XIAOYU).size());
        // 980 minus 780 is 200 for ten lollipops, 20 each, and the panel hides after this send.
        assertEquals(780, GroupchatHandlers.balance(server.users.get(me)));

        GroupchatHandlers.say(server, XIAOYU, SQUARE, "谁送我礼物", "");
        assertTrue(host.waitFor(() -> findText(chat.recyclerView, "谁送我礼物") != null));
        ((View) findText(chat.recyclerView, "谁送我礼物").getParent().getParent()).findViewById(R.id.iv_avatar).performClick();
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LantaRenUserCategoryDialog && ShadowDialog.getLatestDialog().isShowing()));
        clickText((ViewGroup) ((LantaRenUserCategoryDialog) ShadowDialog.getLatestDialog()).recyclerView, "送礼物");
        // Entering from the card picks XIAOYU as the receiver, so no member needs tapping before
        // the sends below.
        assertTrue(host.waitFor(() -> panel.getVisibility() == View.VISIBLE && panelShows("跑车") && panelShows("小雨")));
        clickText(panel, "跑车");
        panel.findViewById(com.bravatro.kiwi.R.id.tv_gift_send).performClick();
        // The sports car costs more than the 780 left, so the server's refusal comes back as the
        // toast and nothing is given.
        assertTrue(host.waitFor(() -> "钻石余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
        clickText(panel, "玫瑰");
        panel.findViewById(com.bravatro.kiwi.R.id.tv_gift_send).performClick();
        assertTrue(host.waitFor(() -> received(XIAOYU).size() == before + 1 && panel.getVisibility() == View.GONE));
    }

    @Test
    public void aLuckyBagIsSentShownRobbedByOthersAndOpened() {
        chat.chatInput.findViewById(com.braletia.chatinput.R.id.iv_lucky_bag).performClick();
        // Waits for both the dialog and its bag list to be filled, since the list arrives from the
        // server after the dialog opens.
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LuckBagDialog
                && findText((ViewGroup) ((LuckBagDialog) ShadowDialog.getLatestDialog()).bagList, "小福袋") != null));
        LuckBagDialog dialog = (LuckBagDialog) ShadowDialog.getLatestDialog();
        clickText(dialog.grabList, "立即开抢");
        dialog.findViewById(com.draviria.m.luckybag.R.id.tv_submmit).performClick();
        assertTrue(host.waitFor(() -> !dialog.isShowing()));
        // Sending the bag takes 100 from the balance of 1000.
        assertEquals(900, GroupchatHandlers.balance(server.users.get(me)));
        assertTrue(host.waitFor(() -> chat.luckyBagTagView.getVisibility() == View.VISIBLE));
        // The bag's id comes from the newest group message, whose content is JSON holding a
        // lucky_bag object.
        JSONObject bag = JSON.parseObject(GroupchatHandlers.lastMessage(server, SQUARE).getString("content")).getJSONObject("lucky_bag");

        // Her grab goes straight to the server first, so the app's grab below is the second on the
        // same bag.
        assertEquals("抢到了20钻石", GroupchatHandlers.robLuckyBag(server, her, bag.getIntValue("id")).getString("content"));
        chat.luckyBagTagView.performClick();
        assertTrue(host.waitFor(() -> "抢到了20钻石".equals(ShadowToast.getTextOfLatestToast())));
        // The 20 won is added to 900, giving 920.
        assertEquals(920, GroupchatHandlers.balance(server.users.get(me)));
        assertTrue(host.waitFor(() -> chat.luckyBagAnimView.svgaView.getVisibility() == View.VISIBLE));
        assertTrue(host.waitFor(() -> chat.luckyBagAnimView.svgaView.getVisibility() == View.GONE));
        long later = SystemClock.uptimeMillis() + 600;
        // Its result is not asserted: waitFor only polls until uptime has moved 600 ms past now,
        // spacing the second tap from the first.
        host.waitFor(() -> SystemClock.uptimeMillis() > later);
        chat.luckyBagTagView.performClick();
        // A second grab of the same bag is refused by the server and the refusal shows as a toast.
        assertTrue(host.waitFor(() -> "你已经抢过这个福袋了".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aRedPacketIsSentThenOpenedWithTheServersAmount() {
        menu("红包");
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog));
        RedPacketDialog send = (RedPacketDialog) ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(com.bravatro.kiwi.R.id.et_amount)).setText("10");
        ((EditText) send.findViewById(com.bravatro.kiwi.R.id.et_num)).setText("20");
        send.findViewById(com.bravatro.kiwi.R.id.tv_send).performClick();
        assertTrue(host.waitFor(() -> "请填写钻石总数和红包个数".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) send.findViewById(com.bravatro.kiwi.R.id.et_num)).setText("2");
        send.findViewById(com.bravatro.kiwi.R.id.tv_send).performClick();
        // Checked straight after the click, before any wait: the button turns off while the send
        // is under way.
        assertFalse(send.findViewById(com.bravatro.kiwi.R.id.tv_send).isEnabled());
        assertTrue(host.waitFor(() -> !send.isShowing()));
        assertEquals(990, GroupchatHandlers.balance(server.users.get(me)));
        assertTrue(host.waitFor(() -> findText(chat.recyclerView, "[红包] 恭喜发财，大吉大利 · 点击领取") != null));
        // As with the bag, the packet's id and client_url are read from the newest message's JSON
        // content.
        JSONObject packet = JSON.parseObject(GroupchatHandlers.lastMessage(server, SQUARE).getString("content")).getJSONObject("red_packet");

        // Her open goes through the server first, so the app opens the packet second.
        GroupchatHandlers.openRedPacket(server, her, packet.getIntValue("id"));
        clickText(chat.recyclerView, "[红包] 恭喜发财，大吉大利 · 点击领取");
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog && ShadowDialog.getLatestDialog() != send));
        RedPacketDialog open = (RedPacketDialog) ShadowDialog.getLatestDialog();
        open.findViewById(com.bravatro.kiwi.R.id.iv_open).performClick();
        // 10 diamonds over 2 packets; the app's share is 5, and 990 plus 5 gives 995 below.
        assertTrue(host.waitFor(() -> "5".equals(((TextView) open.findViewById(com.bravatro.kiwi.R.id.tv_red_packet_value)).getText().toString())));
        assertEquals(995, GroupchatHandlers.balance(server.users.get(me)));
        assertTrue(host.waitFor(() -> findText(chat.recyclerView, "[红包] 恭喜发财，大吉大利 · 已领取") != null));
        open.dismiss();
        // Once claimed, the message opens the packet's client_url in a web page instead of the
        // open dialog.
        clickText(chat.recyclerView, "[红包] 恭喜发财，大吉大利 · 已领取");
        assertTrue(host.waitFor(() -> host.current() instanceof WebActivity));
        assertEquals(packet.getString("client_url"), ((WebActivity) host.current()).getParam());
    }
}
