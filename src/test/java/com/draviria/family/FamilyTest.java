/*
 * Drives the family screens under Robolectric against the in-process test server. Each test signs
 * in a user with a fresh phone number, sets up families, applications and voice rooms directly on
 * the server through `FamilyHandlers`, and opens a screen through `FunctionRouter` as the app
 * does. It then waits with `host.waitFor` until the expected activity and views appear, and checks
 * both what is shown and what the server recorded. The static `phones` counter keeps the numbers
 * distinct across tests. Server state must be in place before a screen is opened, because the
 * screens load it when they start.
 */
package com.draviria.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.router.FunctionRouter;
import com.app.dialog.CustomConfirmDialog;
import com.app.dialog.SelectCategoryDialog;
import com.app.dialog.TwoButtonDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Family;
import com.bravatro.kiwi.dialog.TipPopupDialog;
import com.draviria.family.list.FamilyListPageWidget;
import com.draviria.family.members.FamilyMembersWidget;
import com.draviria.family.recommend.FamilyRecommendFragment;
import com.draviria.k.i.w.i.family.create.KiwiCreateFamilyWidget;
import com.draviria.k.i.w.i.family.detail.KiwiFamilyDetailWidget;
import com.luck.picture.lib.PictureSelectorActivity;
import com.module.voiceroom.dialog.payauction.PayAuctionDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.start.AppTest;
import family.FamilyState;
import floatview.FloatWindowManager;
import k.i.w.i.m.assemble.activity.KiwiCreateFamilyActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyApplyActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyChatActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyDetailActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyListPageActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyMembersActivity;
import k.i.w.i.m.assemble.activity.KiwiLantaRenActivity;
import lantaren.LantaRenFloatWindow;
import server.FamilyHandlers;
import state.UserStatus;

/**
 * The family screens, opened as the app opens them, with the others acting through the server.
 */
public class FamilyTest extends AppTest {
    /**
     * Static so the count carries across test instances; `signInNew` bumps it before use, and the
     * creation test rebuilds the last number from its current value.
     */
    private static int phones;

    /**
     * Signs in as a new user; gives the user's id.
     */
    private int signInNew() {
        // Pre-increment: the first call signs in as 13710000001, the third as 13710000003.
        signIn(String.valueOf(13710000000L + ++phones));
        return RuntimeData.getInstance().getUserId();
    }

    private static String unique(String prefix) {
        // Appends the current microsecond count modulo 100000, a number from 0 to 99999; for
        // example, 123456789 µs gives prefix + "56789".
        return prefix + (System.nanoTime() / 1000 % 100000);
    }

    private <T extends View> T widget(Class<?> host) {
        // The class name is the assertion message, so a timeout names the screen that never came
        // up.
        assertTrue(host.getName(), this.host.waitFor(() -> host.isInstance(this.host.current())));
        // Every assembled activity hosts its screen under the same `widget` id, so the caller's
        // declared type decides the view class it gets.
        return this.host.current().findViewById(k.i.w.i.m.assemble.R.id.widget);
    }

    /**
     * A tap a while after the last one (a second tap within 500 ms is taken for a double tap).
     */
    private void tap(View view) {
        // The deadline is taken at the call, so each tap waits at least 600 ms, however long ago
        // the previous tap was.
        long end = SystemClock.uptimeMillis() + 600;
        host.waitFor(() -> SystemClock.uptimeMillis() > end);
        view.performClick();
    }

    /** A drag up at the end of the view's list: it loads more. */
    private static void pullUp(View layout) {
        long now = SystemClock.uptimeMillis();
        // Starts 10 px above the bottom and moves to y=10, a drag of height−20 px upward; all
        // three events share one timestamp.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, layout.getHeight() - 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void theListShowsTheFamiliesAPageAtATimeAndOpensOne() {
        // Five patriarchs, each with a new family whose name ends in a fresh number.
        for (int i = 0; i < 5; i++) {
            FamilyHandlers.create(server, FamilyHandlers.newUser(server, "族长" + i).getIntValue("id"), unique("家" + i));
        }
        signInNew();
        FunctionRouter.getInstance().openFamilyListPage("");
        FamilyListPageWidget page = widget(KiwiFamilyListPageActivity.class);
        // Waits for both tabs and the create button, which show only once the page has finished
        // loading.
        assertTrue(host.waitFor(() -> page.tabLayout.getTabCount() == 2 && page.findViewById(R.id.tv_create_family).getVisibility() == View.VISIBLE));
        assertEquals("热门", page.tabLayout.getTitleView(0).getText().toString());
        FamilyRecommendFragment hot = (FamilyRecommendFragment) page.tabAdapter.getItem(0);
        RecyclerView list = hot.getView().findViewById(R.id.recyclerview);
        // The first page holds exactly five entries, one of them the server's existing 星光家族.
        assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 5 && findText(list, "星光家族") != null));
        list.scrollToPosition(4);
        // Runs pending main-thread work so the scroll is laid out before the drag reaches the
        // refresh layout.
        shadowOf(Looper.getMainLooper()).idle();
        pullUp(hot.smartRefreshLayout);
        // More than five entries means the pull-up appended the next page to the list.
        assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() > 5));
        // Brings the top rows back into view so the 星光家族 row exists to be clicked.
        list.scrollToPosition(0);

        clickText(list, "星光家族");
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiFamilyDetailActivity));
        // The detail page is opened with that family's id as its parameter.
        assertEquals("2001", ((KiwiFamilyDetailActivity) host.current()).getParam());
    }

    @Test
    public void aFamilyCreatedOnTheFormIsStoredAndItsPageOpens() throws Exception {
        int me = signInNew();
        FunctionRouter.getInstance().openCreateFamily();
        KiwiCreateFamilyWidget form = widget(KiwiCreateFamilyActivity.class);
        // Submitting with nothing filled in stops at the avatar check first.
        form.findViewById(R.id.tv_commit).performClick();
        assertEquals("请上传家族头像", ShadowToast.getTextOfLatestToast());

        // Granting storage access and writing a 40×40 JPEG to DCIM lets the picture selector list
        // `family.jpg`.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "family.jpg"))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        tap(form.findViewById(R.id.rl_avatar_upload));
        assertTrue(host.waitFor(() -> host.current() instanceof PictureSelectorActivity));
        clickText((ViewGroup) host.current().getWindow().getDecorView(), "family.jpg");
        // Back on the form, the upload hint turns invisible once an avatar is set.
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiCreateFamilyActivity
                && form.findViewById(R.id.tv_upload).getVisibility() == View.INVISIBLE));
        tap(form.findViewById(R.id.tv_commit));
        // With an avatar, the next missing field reported is the name.
        assertEquals("请输入家族昵称", ShadowToast.getTextOfLatestToast());
        EditText name = form.findViewById(R.id.edt_name);
        // Twelve characters go in and only the first ten are kept, so the name field is capped at
        // ten.
        name.setText("一二三四五六七八九十十一");
        assertEquals("一二三四五六七八九十", name.getText().toString());
        String chosen = unique("新家");
        name.setText(chosen);
        tap(form.findViewById(R.id.tv_commit));

        KiwiFamilyDetailWidget page = widget(KiwiFamilyDetailActivity.class);
        // `phones` still holds this test's count, so this rebuilds the signed-in user's number and
        // reads the family id the server gave them.
        int family = user(String.valueOf(13710000000L + phones)).getIntValue("family_id");
        assertEquals(family, FamilyState.myFamilyId);
        assertTrue(host.waitFor(() -> chosen.equals(((TextView) page.findViewById(R.id.tv_family_name)).getText().toString())));
        // The creator is the only member, and as a member sees the bottom bar.
        assertEquals("家族成员(1)", ((TextView) page.findViewById(R.id.tv_family_members)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_bottom).getVisibility());
        // The avatar was uploaded through the server's file store, so its URL points under
        // `/files/`.
        assertTrue(FamilyHandlers.family(server, family).getString("avatar_url").contains("/files/"));
    }

    @Test
    public void aFamilysPageShowsItsMembersAndTakesAnApplication() {
        int me = signInNew();
        FunctionRouter.getInstance().openFamilyDetail("2001");
        KiwiFamilyDetailWidget page = widget(KiwiFamilyDetailActivity.class);
        assertTrue(host.waitFor(() -> "星光家族".equals(((TextView) page.findViewById(R.id.tv_family_name)).getText().toString())));
        assertEquals("ID:2001", ((TextView) page.findViewById(R.id.tv_family_id)).getText().toString());
        assertEquals("小雨", ((TextView) page.findViewById(R.id.tv_patriarch_name)).getText().toString());
        assertTrue(host.waitFor(() -> findText(page.findViewById(R.id.recyclerview_members), "小雨") != null));
        // The signed-in user belongs to no family, so the bottom bar is hidden and the apply
        // button is used instead.
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom).getVisibility());

        page.findViewById(R.id.tv_apply).performClick();
        assertTrue(host.waitFor(() -> "申请已提交，请等待审核".equals(ShadowToast.getTextOfLatestToast())));
        // The server records the applicant's id on the family.
        assertTrue(FamilyHandlers.family(server, 2001).getJSONArray("applications").contains(me));

        host.current().finish();
        host.follow();
        // A disband notice on the family chat channel, then a tip popup with an unrecognised
        // style, both pushed to this user after the page closes.
        server.push(me, "family_chat", JSON.parseObject("{family_id:2001, member_group:{action:'disband', content:'家族已解散'}}"));
        server.push(me, "tip_popup", JSON.parseObject("{style:'no_such_style', title_text:'提示', content:'之后', buttons:[]}"));
        // The tip popup showing means the pushes have been handled; then no shown dialog may be a
        // `CustomConfirmDialog`.
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipPopupDialog));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(CustomConfirmDialog.class::isInstance));
    }

    @Test
    public void theApplicationsAreAgreedToAndTheExitNoticesListed() {
        int me = signInNew();
        // The signed-in user creates the family and so reviews its applications.
        int family = FamilyHandlers.create(server, me, unique("审家")).getIntValue("id");
        int ann = FamilyHandlers.newUser(server, "安安").getIntValue("id");
        int bo = FamilyHandlers.newUser(server, "波波").getIntValue("id");
        int cc = FamilyHandlers.newUser(server, "晨晨").getIntValue("id");
        for (int id : new int[]{ann, bo, cc}) {
            FamilyHandlers.call(server, id, "applyJoin", family);
        }
        FunctionRouter.getInstance().openFamilyApply(String.valueOf(family));
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiFamilyApplyActivity));
        ViewGroup screen = (ViewGroup) host.current().getWindow().getDecorView();
        assertTrue(host.waitFor(() -> findText(screen, "安安") != null && findText(screen, "晨晨") != null));
        // Clicking the names selects those two rows.
        clickText(screen, "安安");
        clickText(screen, "波波");
        tap(screen.findViewById(R.id.tv_agree));
        // Agreed rows leave the list while 晨晨, not selected, stays.
        assertTrue(host.waitFor(() -> findText(screen, "安安") == null && findText(screen, "晨晨") != null));
        assertEquals(family, server.users.get(ann).getIntValue("family_id"));
        assertEquals(family, server.users.get(bo).getIntValue("family_id"));
        // Select-all now covers only 晨晨, and ignoring the application leaves 晨晨 without a family.
        tap(screen.findViewById(R.id.ll_select_all));
        tap(screen.findViewById(R.id.tv_ignore));
        assertTrue(host.waitFor(() -> findText(screen, "晨晨") == null));
        assertEquals(0, server.users.get(cc).getIntValue("family_id"));

        // The server records the leave and the second page of the pager shows it as an exit
        // notice.
        FamilyHandlers.leave(server, bo);
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertTrue(host.waitFor(() -> findText(screen, "波波") != null && findText(screen, "退出了家族") != null));
    }

    @Test
    public void theMembersAreListedWithTheirCountAndManagedOnTheServer() {
        int me = signInNew();
        JSONObject created = FamilyHandlers.create(server, me, unique("管家"));
        int family = created.getIntValue("id");
        int ann = FamilyHandlers.newUser(server, "安安").getIntValue("id");
        int bo = FamilyHandlers.newUser(server, "波波").getIntValue("id");
        for (int id : new int[]{ann, bo}) {
            FamilyHandlers.call(server, id, "applyJoin", family);
        }
        // The patriarch approves both applications in one call, the ids joined by commas and
        // status "1".
        FamilyHandlers.call(server, me, "handleApply", family, "userIds", ann + "," + bo, "status", "1");
        // A third user joins as a tourist and is not counted among the members.
        FamilyHandlers.call(server, FamilyHandlers.newUser(server, "游客").getIntValue("id"), "joinAsTourist", family);
        FunctionRouter.getInstance().openFamilyMembers(created.toJavaObject(Family.class));
        FamilyMembersWidget members = widget(KiwiFamilyMembersActivity.class);
        // Three members: the patriarch plus the two approved users.
        assertTrue(host.waitFor(() -> "家族成员(3人)".equals(members.tabLayout.getTitleView(0).getText().toString())));
        assertEquals("游客成员", members.tabLayout.getTitleView(1).getText().toString());
        ViewGroup list = members.memberFragment.recyclerView;
        assertTrue(host.waitFor(() -> findText(list, "安安") != null));

        clickText(list, "安安");
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectCategoryDialog));
        // Promoting 安安 is stored in the family's `elder_ids`, and the list then shows the elder
        // label.
        clickText((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设为长老");
        assertTrue(host.waitFor(() -> FamilyHandlers.family(server, family).getJSONArray("elder_ids").contains(ann)));
        assertTrue(host.waitFor(() -> findText(list, "长老") != null));

        clickText(list, "波波");
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectCategoryDialog));
        clickText((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "踢出");
        // Kicking needs a confirmation dialog; once confirmed, 波波 loses the family and the count
        // drops to two.
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TwoButtonDialog));
        ShadowDialog.getLatestDialog().findViewById(com.app.base.R.id.tv_confirm).performClick();
        assertTrue(host.waitFor(() -> server.users.get(bo).getIntValue("family_id") == 0
                && "家族成员(2人)".equals(members.tabLayout.getTitleView(0).getText().toString())));

        clickText(members, "游客成员");
        // The guest tab lists the tourist, and switching tabs leaves the member count as it was.
        assertTrue(host.waitFor(() -> findText(members.guestFragment.recyclerView, "游客") != null));
        assertEquals("家族成员(2人)", members.tabLayout.getTitleView(0).getText().toString());
    }

    /** The text shown in the voice room's auction panel. */
    private static String auction(View room, int id) {
        // Reads the text of the `TextView` with the given id inside the room.
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    @Test
    public void theVoiceRoomKeepsMessagesWhileTouchedShowsTheAuctionByRoleAndGoesOnInTheFloatWindow() {
        int me = signInNew();
        int ann = FamilyHandlers.newUser(server, "安安").getIntValue("id");
        // 安安's avatar is a stored server file, so the float window's avatar tag can be compared
        // with its URL later.
        String avatar = server.storeFile("", "jpg");
        server.users.get(ann).put("avatar_url", avatar);
        JSONObject created = FamilyHandlers.create(server, ann, unique("语家"));
        int family = created.getIntValue("id");
        FamilyHandlers.join(server, me, family);
        // 安安 opens the family's voice room before the signed-in user enters it.
        FamilyHandlers.call(server, ann, "voiceRoom", family, "action", "create");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        UserStatus.getInstance().setStatus(2);
        FunctionRouter.getInstance().enterFamilyLantaRen(created.toJavaObject(Family.class));
        View room = widget(KiwiLantaRenActivity.class);
        JSONObject voiceRoom = FamilyHandlers.family(server, family).getJSONObject("voice_room");
        // Entry counts only when the server lists the user as present and the welcome line shows
        // the family's name.
        assertTrue(host.waitFor(() -> voiceRoom.getJSONArray("present").contains(me) && findText((ViewGroup) room, "欢迎来到" + created.getString("name") + "的语音房") != null));

        FamilyHandlers.sayInRoom(server, ann, family, "开麦了");
        assertTrue(host.waitFor(() -> findText((ViewGroup) room, "安安：开麦了") != null));
        View list = room.findViewById(R.id.rlv_chat);
        // A down event with no up leaves the chat list held, so the next message is counted as
        // unread and not added to the list.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        FamilyHandlers.sayInRoom(server, ann, family, "第二句");
        TextView tip = room.findViewById(R.id.tv_chat_new_message_count);
        assertTrue(host.waitFor(() -> tip.getVisibility() == View.VISIBLE && "1条未读新消息".equals(tip.getText().toString())));
        assertTrue(findText((ViewGroup) room, "安安：第二句") == null);
        // Clicking the counter shows the held message and hides the counter.
        tip.performClick();
        assertTrue(host.waitFor(() -> findText((ViewGroup) room, "安安：第二句") != null && tip.getVisibility() == View.GONE));

        FamilyHandlers.auction(server, family, 2, "唱一首歌", "100", 300, ann);
        // Each tap of the auction button moves the signed-in user a step on: join the mic, then
        // bid, which opens the payment dialog.
        assertTrue(host.waitFor(() -> "拍卖内容：唱一首歌".equals(auction(room, R.id.tv_auction_content)) && "我要上麦".equals(auction(room, R.id.tv_auction_button))));
        assertEquals("起拍价：100", auction(room, R.id.tv_auction_price));
        tap(room.findViewById(R.id.tv_auction_button));
        assertTrue(host.waitFor(() -> "我要拍TA".equals(auction(room, R.id.tv_auction_button))));
        tap(room.findViewById(R.id.tv_auction_button));
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayAuctionDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The confirmed bid shows as "x1" in the room.
        assertTrue(host.waitFor(() -> findText((ViewGroup) room, "x1") != null));
        // As an elder the signed-in user sees 安安's bid followed by a button to close the sale, and
        // closing it sets the server's auction status to 4.
        FamilyHandlers.call(server, ann, "manage", family, "userId", me, "action", "elder");
        JSONObject bid = new JSONObject();
        bid.put("roomId", family);
        server.call(ann, "/api/lantaren/bid", bid);
        assertTrue(host.waitFor(() -> "立即成交".equals(auction(room, R.id.tv_auction_button))));
        tap(room.findViewById(R.id.tv_auction_button));
        assertTrue(host.waitFor(() -> "设置底价".equals(auction(room, R.id.tv_auction_button))));
        assertEquals(4, voiceRoom.getJSONObject("auction_info").getIntValue("status"));

        // Overlay permission lets minimising turn the room into a floating window.
        ShadowSettings.setCanDrawOverlays(true);
        room.findViewById(R.id.tv_minimize).performClick();
        assertTrue(host.waitFor(() -> !(host.current() instanceof KiwiLantaRenActivity) && FloatWindowManager.getByTag("floatwindow_voice_room") != null));
        // Minimising leaves the activity but keeps the user present in the room on the server.
        assertTrue(voiceRoom.getJSONArray("present").contains(me));
        assertEquals(avatar, FloatWindowManager.getByTag("floatwindow_voice_room").getView()
                .findViewById(R.id.iv_window_avatar).getTag(com.app.base.R.id.image_loader_url));
        // Clicking the window reopens the room and removes the window, and live messages keep
        // arriving.
        FloatWindowManager.getByTag("floatwindow_voice_room").getView().performClick();
        View again = widget(KiwiLantaRenActivity.class);
        assertTrue(host.waitFor(() -> FloatWindowManager.getByTag("floatwindow_voice_room") == null && !LantaRenFloatWindow.getInstance().isShowing()));
        FamilyHandlers.sayInRoom(server, ann, family, "回来了");
        assertTrue(host.waitFor(() -> findText((ViewGroup) again, "安安：回来了") != null));
        again.findViewById(R.id.tv_minimize).performClick();
        assertTrue(host.waitFor(() -> FloatWindowManager.getByTag("floatwindow_voice_room") != null));
        // The close button on the window takes the user out of the room on the server and removes
        // the window.
        FloatWindowManager.getByTag("floatwindow_voice_room").getView().findViewById(R.id.iv_window_close).performClick();
        assertTrue(host.waitFor(() -> !voiceRoom.getJSONArray("present").contains(me)));
        assertTrue(FloatWindowManager.getByTag("floatwindow_voice_room") == null);
    }

    @Test
    public void aMemberKickedOutLeavesTheFamilysChat() {
        int me = signInNew();
        int ann = FamilyHandlers.newUser(server, "安安").getIntValue("id");
        int family = FamilyHandlers.create(server, ann, unique("踢家")).getIntValue("id");
        FamilyHandlers.join(server, me, family);
        // The chat screen needs only the family id.
        Family bean = new Family();
        bean.setId(family);
        FunctionRouter.getInstance().openFamilyChat(bean);
        widget(KiwiFamilyChatActivity.class);
        // Waits until the server lists the user as present in the chat, so the kick reaches an
        // open chat.
        assertTrue(host.waitFor(() -> FamilyHandlers.family(server, family).getJSONArray("present").contains(me)));
        FamilyHandlers.call(server, ann, "manage", family, "userId", me, "action", "kick");
        // Being kicked shows a toast and closes the chat screen, and the server clears the user's
        // family id.
        assertTrue(host.waitFor(() -> "你已被踢出家族".equals(ShadowToast.getTextOfLatestToast())
                && !(host.current() instanceof KiwiFamilyChatActivity)));
        assertEquals(0, server.users.get(me).getIntValue("family_id"));
    }
}
