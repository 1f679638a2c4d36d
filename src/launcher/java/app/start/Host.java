package app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bravatro.assemble.LauncherActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Does what Android would do for the app under Robolectric: starts each activity and service that
 * the app asks for, finishes what the app finishes, and resumes the screen that comes back to the
 * front.
 */
public class Host {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /**
     * For each screen started for a result: the screen that asked, and the intent it started.
     */
    private final Map<Activity, Object[]> requesters = new HashMap<>();

    public Activity launch() {
        stack.add(Robolectric.buildActivity(LauncherActivity.class).setup());
        return follow();
    }

    /**
     * Runs the app until it rests, starting what it asked for; gives the screen in front.
     */
    @SuppressWarnings("unchecked")
    public Activity follow() {
        Application app = RuntimeEnvironment.getApplication();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                try {
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                    services.add(Robolectric.buildService(type, service).create().startCommand(0, services.size() + 1));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                continue;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                if (settle()) {
                    continue;
                }
                return current();
            }
            ShadowActivity.IntentForResult forResult = shadowOf(app).getNextStartedActivityForResult();
            if (next.getComponent() == null) {
                System.out.println("Host: no app here answers " + next);
                continue;
            }
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> controller : stack) {
                    controller.get().finish();
                }
                settle();
            }
            ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (top != null && !top.get().isFinishing()) {
                top.pause().stop();
            }
            try {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                stack.add(Robolectric.buildActivity(type, next).setup());
                if (top != null && forResult != null && forResult.intent == next && forResult.requestCode >= 0) {
                    requesters.put(current(), new Object[]{top.get(), next});
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Destroys the finished screens and resumes the one in front; true when something changed.
     */
    private boolean settle() {
        boolean changed = false;
        ActivityController<? extends Activity> front = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                stack.remove(i);
                changed = true;
                Object[] requester = requesters.remove(controller.get());
                if (requester != null && !((Activity) requester[0]).isFinishing()) {
                    shadowOf((Activity) requester[0]).receiveResult((Intent) requester[1],
                            shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
                }
            }
        }
        if (changed && !stack.isEmpty() && stack.get(stack.size() - 1) != front) {
            stack.get(stack.size() - 1).start().resume();
        }
        return changed;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the app until the condition holds or ten seconds pass, its clock going on with real time;
     * background work goes on meanwhile.
     */
    public boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Ends the run: the screens close, as when the app's task goes (the one in front is the only
     * one not stopped yet), then the services.
     */
    public void stop() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            controller.get().finish();
            if (i == stack.size() - 1) {
                controller.pause().stop();
            }
            controller.destroy();
        }
        stack.clear();
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        services.clear();
    }

    /**
     * Draws the window of the screen in front into a PNG file.
     */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
