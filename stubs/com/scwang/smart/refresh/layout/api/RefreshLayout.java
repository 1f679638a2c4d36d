// Stand-in for SmartRefreshLayout's RefreshLayout interface (an Android library not served here):
// what a refresh listener may do with the layout that called it.
package com.scwang.smart.refresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
