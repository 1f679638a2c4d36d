package app.rtc;

/**
 * SDK 的回调数据实体类。
 */

public class CallbackPayload {
	/**
	 * 返回值。
	 */
    public int code;
    /**
     * 回调的数据实体类。
     */
    public Object payload;
}
