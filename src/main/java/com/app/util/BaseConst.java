package com.app.util;

public class BaseConst {
    public static final String AGORA_APP_ID = "";

    public static class OTHER {
        /**
         * Vibration for a chat or call notice: wait, buzz, pause, buzz (ms).
         */
        public static final long[] CHAT_VIBRATE_PATTERN = {0, 300, 200, 300};
    }
}
