/*
 * Stores small text files on the test server, enqueues `DownloadTask`s for them, and waits until
 * each reaches its end state. The first test checks that four tasks all finish, reads the fourth
 * file's bytes, and checks that `runningCount` is back to 0. The second test checks that a failed
 * task enqueued again behind three others does not stop a later task from finishing.
 */
package download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;

import app.start.AppTest;

public class DownloadQueueTest extends AppTest {
    /**
     * Three files download at once; the fourth starts when one of them ends.
     */
    @Test
    public void aFourthDownloadStartsWhenOneEnds() throws Exception {
        List<DownloadTask> tasks = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each file holds "file i", base64-encoded before storing, so the fourth task's file
            // can be told apart by its content.
            String url = server.storeFile(Base64.getEncoder().encodeToString(("file " + i).getBytes()), "txt");
            tasks.add(DownloadTask.create().setUrl(url).setScene("test").enqueue(false));
        }
        assertTrue(host.waitFor(() -> tasks.stream().allMatch(DownloadTask::isSuccess)));
        assertEquals("file 3", new String(Files.readAllBytes(Paths.get(tasks.get(3).getFilePath()))));
        assertEquals(0, DownloadQueue.getInstance().runningCount);
    }

    /**
     * A failed download queued again behind three running ones keeps no later download waiting.
     */
    @Test
    public void aFailedDownloadQueuedAgainHoldsUpNoOther() {
        String file = Base64.getEncoder().encodeToString("file".getBytes());
        // Appending "x" to the stored URL points at no stored file, so this download fails.
        DownloadTask failed = DownloadTask.create().setUrl(server.storeFile(file, "txt") + "x").setScene("test").enqueue(false);
        assertTrue(host.waitFor(failed::isFailed));
        for (int i = 0; i < 3; i++) {
            DownloadTask.create().setUrl(server.storeFile(file, "txt")).setScene("test").enqueue(false);
        }
        // The failed task is enqueued again while the three new ones may still be running; `last`
        // must still reach success.
        failed.enqueue(false);
        DownloadTask last = DownloadTask.create().setUrl(server.storeFile(file, "txt")).setScene("test").enqueue(false);
        assertTrue(host.waitFor(last::isSuccess));
    }
}
