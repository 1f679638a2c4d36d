package app.giftanim;

import android.text.TextUtils;

/**
 * Addresses of gift pictures and effects.
 */
public class ImageUrlUtil {

    /**
     * The same effect dimmed to the given percent of its opacity, asked of the picture server
     * through the "dim" parameter; an empty address stays empty.
     */
    public static String dimUrl(String url, int percent) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "dim=" + percent;
    }
}
