package com.draviria.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.router.FunctionRouter;
import com.app.model.RuntimeData;
import com.draviria.family.list.FamilyListPageWidget;
import com.draviria.family.recommend.FamilyRecommendFragment;

import org.junit.Test;

import app.start.AppTest;
import k.i.w.i.m.assemble.activity.KiwiFamilyDetailActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyListPageActivity;
import server.FamilyHandlers;

/**
 * The family screens, opened as the app opens them, with the others acting through the server.
 */
public class FamilyTest extends AppTest {
    private static int phones;

    /**
     * Signs in as a new user; gives the user's id.
     */
    private int signInNew() {
        signIn(String.valueOf(13710000000L + ++phones));
        return RuntimeData.getInstance().getUserId();
    }

    private static String unique(String prefix) {
        return prefix + (System.nanoTime() / 1000 % 100000);
    }

    private <T extends View> T widget(Class<?> host) {
        assertTrue(host.getName(), this.host.waitFor(() -> host.isInstance(this.host.current())));
        return this.host.current().findViewById(k.i.w.i.m.assemble.R.id.widget);
    }

    /** A drag up at the end of the view's list: it loads more. */
    private static void pullUp(View layout) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, layout.getHeight() - 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void theListShowsTheFamiliesAPageAtATimeAndOpensOne() {
        for (int i = 0; i < 5; i++) {
            FamilyHandlers.create(server, FamilyHandlers.newUser(server, "族长" + i).getIntValue("id"), unique("家" + i));
        }
        signInNew();
        FunctionRouter.getInstance().openFamilyListPage("");
        FamilyListPageWidget page = widget(KiwiFamilyListPageActivity.class);
        assertTrue(host.waitFor(() -> page.tabLayout.getTabCount() == 2 && page.findViewById(R.id.tv_create_family).getVisibility() == View.VISIBLE));
        assertEquals("热门", page.tabLayout.getTitleView(0).getText().toString());
        FamilyRecommendFragment hot = (FamilyRecommendFragment) page.tabAdapter.getItem(0);
        RecyclerView list = hot.getView().findViewById(R.id.recyclerview);
        assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 5 && findText(list, "星光家族") != null));
        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        pullUp(hot.smartRefreshLayout);
        assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() > 5));
        list.scrollToPosition(0);

        clickText(list, "星光家族");
        assertTrue(host.waitFor(() -> host.current() instanceof KiwiFamilyDetailActivity));
        assertEquals("2001", ((KiwiFamilyDetailActivity) host.current()).getParam());
    }
}
