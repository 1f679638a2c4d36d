// Stand-in for flyco's OnTabSelectListener (an Android library not served here): hears a tab
// picked, or picked again.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
