package app.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app: runs StartRun under Robolectric and reports how it went.
 */
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
