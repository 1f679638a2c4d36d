// Stand-in for the Agora RTC SDK's (io.agora.rtc, 3.x) cross-channel relay settings.
package io.agora.rtc.video;

public class ChannelMediaRelayConfiguration {
}
