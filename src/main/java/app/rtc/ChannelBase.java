package app.rtc;

public class ChannelBase {
	/**
	 * Starts true, unlike the other fields, which default to false or 0.
	 */
	public boolean enabled = true;

    public int mode;


    /**
     * Whether to subscribe media streams automatically.
     */
    public boolean autoSubscribe;


}
