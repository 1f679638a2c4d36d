package k.i.w.i.m;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;

public class MainTabsTest extends FeedsTest {

    @Test
    public void tabsShowEachPage() {
        assertTrue(signIn("13800009001") instanceof MainActivity);
        assertTrue(host.waitFor(() -> text("附近") != null));
        View home = find(k.i.w.i.m.yuanfen.R.id.refreshLayout);

        tap("动态");
        assertTrue(host.waitFor(() -> text("周末一起去爬山吗？") != null));
        assertTrue(find(k.i.w.i.m.dynamiclist.R.id.rl_dynamic_unread).isShown());
        assertTrue(!home.isShown() || home.getGlobalVisibleRect(new android.graphics.Rect()) == false);

        tap("缘分");
        assertNotNull(text("附近"));
    }
}
