/*
 * Signs in, then switches among the main screen's bottom tabs, checking that each tab shows its
 * own page's text and no longer shows the text of the page it replaced.
 */
package k.i.w.i.m;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;

public class MainTabsTest extends FeedsTest {

    @Test
    public void tabsShowEachPage() {
        assertTrue(signIn("13800009001") instanceof MainActivity);
        assertTrue(host.waitFor(() -> text("附近") != null && text("视频速配") != null));

        // The live tab is clicked by its text inside the main tab strip (stl_main); the other tabs
        // are reached with tap.
        clickText(find(com.bravatro.assemble.R.id.stl_main), "直播");
        assertTrue(host.waitFor(() -> find(k.i.w.i.m.live.R.id.recyclerview).isShown()));
        // 附近 being gone shows that the home page was replaced, not just covered.
        assertNull(text("附近"));

        tap("缘分");
        assertTrue(host.waitFor(() -> text("附近") != null));

        tap("动态");
        assertTrue(host.waitFor(() -> text("周末一起去爬山吗？") != null && text("更多话题 >") != null));
        assertNull(text("附近"));

        tap("缘分");
        assertTrue(host.waitFor(() -> text("附近") != null));
        assertNull(text("更多话题 >"));
    }
}
