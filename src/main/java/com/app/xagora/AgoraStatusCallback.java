package com.app.xagora;

/**
 * Hears a live room's RTC engine as status codes (1 joining, 2 joined, 3 a peer joined, 4 a peer
 * left, 35 left the channel, -1 or 15 an error), with the user id and a text.
 */
public interface AgoraStatusCallback {
    void agoraStatus(int status, int uid, String reason);
}
