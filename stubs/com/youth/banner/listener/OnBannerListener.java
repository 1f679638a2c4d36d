// Stand-in for youth banner's OnBannerListener (an Android library not served here): a tap on a
// banner page, with its data and position.
package com.youth.banner.listener;

public interface OnBannerListener<T> {
    void OnBannerClick(T data, int position);
}
