// Stand-in for the app's WeChat sharing (Tencent's SDK and app, which can't be had here): WeChat
// is not installed, so nothing is shared.
package com.app.share;

import android.content.Context;

import com.app.model.ShareB;

public class ShareManager {
    private static ShareManager instance;

    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public boolean isInstalled() {
        return false;
    }

    public void share(boolean timeline, ShareB bean) {
    }
}
