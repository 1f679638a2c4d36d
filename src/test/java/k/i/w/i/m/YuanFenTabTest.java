/*
 * Exercises the home tab: the recommend list's paging and pull-to-refresh, the age filter saved on
 * the server, the video and voice speed-match cards with their daily limit, and the throw-ball
 * entry. Each test signs in through home(), which waits for the tab's text and returns the tab
 * fragment found among the main activity's fragments. Users are added to the server before sign-in
 * where the list must include them, and server-side user records are edited directly to set up
 * states.
 */
package k.i.w.i.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.time.LocalDate;

import k.i.w.i.m.yuanfen.R;
import k.i.w.i.m.yuanfen.YuanFenTabFragmentKiwi;

public class YuanFenTabTest extends FeedsTest {

    private YuanFenTabFragmentKiwi home(String phone) {
        signIn(phone);
        // This waits for the tab label and the list entry 晴天, but its result is not asserted.
        host.waitFor(() -> text("附近") != null && text("晴天") != null);
        for (androidx.fragment.app.Fragment fragment : ((androidx.fragment.app.FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof YuanFenTabFragmentKiwi) {
                return (YuanFenTabFragmentKiwi) fragment;
            }
        }
        // Returns null when no YuanFenTabFragmentKiwi is attached, so a test that uses the result
        // would fail on it.
        return null;
    }

    @Test
    public void recommendListsUsersPagesAndRefreshes() {
        // Twelve added users are more than a ten-item page holds, so a second page exists.
        for (int i = 1; i <= 12; i++) {
            addUser("页面用户" + i, 0, 40);
        }
        YuanFenTabFragmentKiwi home = home("13800009101");
        assertNotNull(text("推荐"));
        // 页面用户12, the last one added, is on the first page, while 页面用户1 shows only after
        // load-more.
        assertNotNull(text("页面用户12"));
        RecyclerView list = home.recommendFragment.recyclerView;
        assertEquals(10, list.getAdapter().getItemCount());

        list.scrollToPosition(9);
        host.waitFor(() -> !list.canScrollVertically(1));
        // A negative drag on the inner list's refresh layout loads the next page.
        drag(home.recommendFragment.smartRefreshLayout, -100);
        assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() > 10));
        list.scrollToPosition(11);
        assertTrue(host.waitFor(() -> text("页面用户1") != null));

        addUser("新来的人", 0, 40);
        list.scrollToPosition(0);
        // A downward drag on the outer refresh layout reloads from the first page: the count
        // returns to 10 and includes the user added just before.
        drag(home.refreshLayout, 100);
        assertTrue(host.waitFor(() -> text("新来的人") != null && list.getAdapter().getItemCount() == 10));
    }

    @Test
    public void filterIsSavedOnTheServerAndReloadsTheList() {
        home("13800009102");
        tap("筛选");
        tap("18-25岁");
        tap("确定");
        // After the 18-25岁 filter, 小鹿 drops out of the list while 晴天 stays.
        assertTrue(host.waitFor(() -> text("小鹿") == null && text("晴天") != null));
        assertEquals("18-25岁", user("13800009102").getString("filter"));
    }

    @Test
    public void speedCardsConfirmTheSwitchAndStartMatching() {
        home("13800009103");
        tap("视频速配");
        // Tapping the video card stores speed_mode video on the server, and the card then shows
        // the matching state.
        assertTrue(host.waitFor(() -> "video".equals(user("13800009103").getString("speed_mode"))));
        assertTrue(host.waitFor(() -> text("匹配中.") != null));

        tap("语音速配");
        // Switching from video to voice matching asks for confirmation first.
        assertNotNull(text("确定停止视频速配并进入语音速配吗？"));
        tap("确定");
        assertTrue(host.waitFor(() -> "audio".equals(user("13800009103").getString("speed_mode"))));
        assertTrue(host.waitFor(() -> text("语音速配") == null && text("视频速配") != null));
    }

    @Test
    public void usedUpSpeedMatchesShowTheLimit() {
        home("13800009104");
        JSONObject me = user("13800009104");
        // Today's date with a count of 20 marks the daily quota as used up. The tap is then
        // refused with the limit text, and speed_mode stays unset.
        me.put("speed_day", LocalDate.now().toString());
        me.put("speed_count", 20);
        tap("语音速配");
        assertTrue(host.waitFor(() -> text("今天的20次速配已用完，明天再来吧") != null));
        assertNull(me.getString("speed_mode"));
    }

    @Test
    public void throwBallShowsItsRuleOnceThenStarts() {
        JSONObject account = addUser("抛球的人", 0, 50);
        // Setting the mobile number makes home() sign in as this added account.
        account.put("mobile", "13800009105");
        home("13800009105");
        ImageView ball = find(R.id.iv_enter_throw_ball);
        assertTrue(host.waitFor(ball::isShown));
        click(ball);
        // The first tap shows the rule dialog, which 我知道了 dismisses. The second tap switches the
        // ball to its matching image, and the rule dialog does not appear again.
        tap("我知道了");

        click(ball);
        assertTrue(host.waitFor(() -> shadowOf(ball.getDrawable()).getCreatedFromResId() == R.mipmap.icon_throw_ball_matching_kiwi));
        assertNull(text("玩法说明"));
    }
}
