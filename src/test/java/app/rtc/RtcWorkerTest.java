/*
 * The test drives an RtcWorker through a full session and records each agoraStatus call with a uid
 * as a "status/uid/msg" string; calls that carry a payload are ignored. The session runs in order:
 * start, wait until ready, join, mute, a peer joining and leaving, repeated joins of a second
 * channel, leave, and finally destroy. CallHandlers.inChannel makes the server add or remove a
 * peer in a channel. Each check waits for its event string to appear.
 */
package app.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.start.AppTest;
import server.CallHandlers;

/**
 * The RTC worker thread against the RTC stand-in, whose channels the server keeps.
 */
public class RtcWorkerTest extends AppTest {
    /**
     * Events arrive from the worker and are read back by waitFor and by index.
     */
    private final List<String> events = new ArrayList<>();

    private ChannelInfo channel(String name) {
        ChannelInfo info = new ChannelInfo();
        info.channelName = name;
        // A uid of 7 makes the join events read "1/7/" and "2/7/w1".
        info.uid = 7;
        return info;
    }

    @Test
    public void workerJoinsMutesSeesPeersAndLeaves() {
        RtcWorker worker = new RtcWorker(RuntimeEnvironment.getApplication(), "app", 0, new RtcEventListener() {
            @Override
            public void agoraStatus(int status, int uid, String msg) {
                events.add(status + "/" + uid + "/" + msg);
            }

            @Override
            public void agoraStatus(int status, int uid, String msg, CallbackPayload payload) {
            }
        });
        worker.start();
        // The worker must be ready before any channel call is posted to it.
        worker.waitUntilReady();
        worker.joinChannel(channel("w1"));
        assertTrue(host.waitFor(() -> events.contains("2/7/w1")));
        // "1/7/" must be the very first event recorded, ahead of the join event.
        assertEquals("1/7/", events.get(0));
        worker.muteLocalAudio(true);
        // Muting is seen both as the "28/-1/1" event and in isLocalAudioMuted().
        assertTrue(host.waitFor(() -> events.contains("28/-1/1") && worker.isLocalAudioMuted()));
        // Peer 8 joining gives "3/8/", and its leaving gives "4/8/0".
        CallHandlers.inChannel(server, "w1", 8, true);
        assertTrue(host.waitFor(() -> events.contains("3/8/")));
        CallHandlers.inChannel(server, "w1", 8, false);
        assertTrue(host.waitFor(() -> events.contains("4/8/0")));

        // Three joins of w2 give three "15/-1/-17" events and no "try 3 times" message. The fourth
        // join is what brings that message.
        for (int i = 0; i < 3; i++) {
            worker.joinChannel(channel("w2"));
        }
        assertTrue(host.waitFor(() -> events.stream().filter("15/-1/-17"::equals).count() == 3));
        assertFalse(events.contains("31/-1/try 3 times"));
        worker.joinChannel(channel("w2"));
        assertTrue(host.waitFor(() -> events.contains("31/-1/try 3 times")));

        // Leaving gives "35/0/" and clears isInChannel() before the engine is destroyed.
        worker.leaveChannel();
        assertTrue(host.waitFor(() -> events.contains("35/0/") && !worker.isInChannel()));
        worker.destroyEngine();
    }
}
