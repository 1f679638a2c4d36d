// Stand-in for the push SDK's PushUtil (an Android library not served here): the phone's brand,
// which decides the maker's push channel.
package com.cody.pusher.util;

import android.os.Build;

public class PushUtil {

    public static String getPhoneBrand() {
        return Build.BRAND;
    }
}
