/*
 * The test checks that each FunctionRouter call starts the activity it should, using Robolectric's
 * record of started activities. A user with id 1002 is saved as signed in before the host
 * launches, and the family id is set to 9. The routes then run in insertion order, and each is
 * checked against the next started intent. Afterwards it checks that chatting with oneself starts
 * nothing, and that opening a user detail from a form starts an activity for result with request
 * code 29.
 */
package app.kiwi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.controller.UserController;
import com.app.controller.router.FunctionRouter;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.ReportActivity;
import com.bravatro.assemble.activity.UserDetailActivity;
import com.bravatro.assemble.activity.UserGuardActivity;
import com.bravatro.assemble.activity.WatcherTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import app.start.AppTest;
import family.FamilyState;
import k.i.w.i.m.assemble.activity.KiwiChatActivity;
import k.i.w.i.m.assemble.activity.KiwiEditInfoActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyChatActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyDetailActivity;
import k.i.w.i.m.assemble.activity.KiwiGroupChatActivity;
import k.i.w.i.m.assemble.activity.KiwiLoginActivity;
import k.i.w.i.m.assemble.activity.KiwiSystemChatActivity;
import k.i.w.i.share.select.ShareSelectActivity;

public class AppRouterTest extends AppTest {

    /**
     * Each call takes the oldest recorded intent out of the record, and gives null once none is
     * left.
     */
    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void routesStartTheirHosts() {
        User user = new User();
        user.setId(1002);
        user.setSid("s");
        // The signed-in id 1002 is what makes the later openChatWithUser(1002) a chat with
        // oneself.
        UserController.getInstance().saveLoginUser(user);
        host.launch();
        FunctionRouter router = FunctionRouter.getInstance();
        FamilyState.myFamilyId = 9;
        Family family = new Family();
        family.setId(9);

        // A LinkedHashMap keeps the routes in insertion order. Each route's started intent is read
        // right after it runs, so a route that started an extra activity would shift every later
        // check.
        Map<Class<?>, Runnable> routes = new LinkedHashMap<>();
        routes.put(UserDetailActivity.class, () -> router.openUserDetailById(1001));
        routes.put(ReportActivity.class, () -> router.reportUser(1001));
        routes.put(WatcherTabActivity.class, router::openWatcherTab);
        routes.put(UserGuardActivity.class, () -> router.openUserGuard(1001));
        routes.put(KiwiChatActivity.class, () -> router.openChatWithUser(1001));
        // Id 2 is expected to open the system chat, while id 1001 opens the ordinary chat.
        routes.put(KiwiSystemChatActivity.class, () -> router.openChatWithUser(2));
        routes.put(KiwiEditInfoActivity.class, () -> router.openEditInfo(user));
        // The family id "9" matches FamilyState.myFamilyId and the Family built above.
        routes.put(KiwiFamilyDetailActivity.class, () -> router.openFamilyDetail("9"));
        routes.put(KiwiFamilyChatActivity.class, () -> router.openFamilyChat(family));
        routes.put(KiwiGroupChatActivity.class, () -> router.openGroupChat(new com.app.model.protocol.bean.GroupChat()));
        routes.put(ShareSelectActivity.class, () -> router.openShareSelect(new com.app.model.protocol.bean.ShareParam()));
        routes.put(MainActivity.class, () -> router.openMain(""));
        routes.put(KiwiLoginActivity.class, router::restartToLogin);
        for (Map.Entry<Class<?>, Runnable> route : routes.entrySet()) {
            route.getValue().run();
            // Only the class name of the intent's component is compared.
            assertEquals(route.getKey().getName(), next().getComponent().getClassName());
        }

        router.openChatWithUser(1002);
        // Nothing was recorded, so next() gives null.
        assertNull("no chat with oneself", next());
        router.openUserDetail(new UserForm(1001, "", ""));
        // This start is read from the current activity's shadow rather than the application's,
        // because it is started for a result.
        assertEquals(29, shadowOf(host.current()).getNextStartedActivityForResult().requestCode);
    }
}
