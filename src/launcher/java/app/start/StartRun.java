package app.start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.KiwiServer;

/**
 * The app's start under Robolectric: the server stand-in, then the launcher and each screen it
 * leads to; prints the screen reached and writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
    @Test
    public void start() throws Exception {
        KiwiServer.start();
        Host host = new Host();
        Activity activity = host.launch();
        File picture = new File("target/start.png");
        Host.screenshot(activity, picture);
        System.out.println("Activity reached: " + activity.getClass().getName());
        System.out.println("Picture of its window: " + picture.getAbsolutePath());
        host.stop();
    }
}
