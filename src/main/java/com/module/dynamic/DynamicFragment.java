package com.module.dynamic;

import com.app.activity.BaseFragment;

/**
 * The profile's dynamic tab: the user's posts; the count goes to the listener.
 */
public class DynamicFragment extends BaseFragment {
    public interface CountListener {
        void onCountChanged(int count);
    }

    private int userId;
    private CountListener countListener;

    public void setUserId(int userId, CountListener countListener) {
        this.userId = userId;
        this.countListener = countListener;
    }
}
