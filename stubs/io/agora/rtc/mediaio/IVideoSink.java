// Stand-in for the Agora RTC SDK's video sink (a native engine that can't be had here): what a
// custom renderer takes frames through.
package io.agora.rtc.mediaio;

public interface IVideoSink {
}
