package app.rtc;

/**
 * Channel parameter settings.
 * <p/>
 */

public class ChannelInfo extends ChannelBase {


    /**
     * The channel name.
     */
    public String channelName = "";
    /**
     * Whether to turn on the speaker.
     */
    public boolean speakerphoneEnabled;

    /**
     * Whether to mute the local audio stream.
     * <p>
     * <ul>
     *     <li>true: Mute the local audio stream.</li>
     *     <li>false: Unmute the local audio stream.</li>
     * </ul>
     */
    public boolean localAudioMuted = false;

    /**
     * Whether to enable data encryption.
     * <p>
     * <ul>
     *     <li>true: Yes.</li>
     *     <li>false: No</li>
     * </ul>
     */
    public boolean encryptionEnabled = false;
    /**
     * Token.
     */
    public String token;
    /**
     * The user ID.
     */
    public int uid;
    /**
     * Encryption key to encrypt the audio and video data during transmission.
     */
    public String encryptionKey;

}
