// Stand-in for SmartRefreshLayout's OnRefreshLoadMoreListener (an Android library not served here).
package com.scwang.smart.refresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
