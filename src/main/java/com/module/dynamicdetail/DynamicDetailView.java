package com.module.dynamicdetail;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

import ui.BaseView;

/**
 * The post screen: the post came or changed (position -1 or -2: all of it), a greet or a like to
 * animate, a comment sent or deleted, the likes changed, or the post is gone.
 */
public interface DynamicDetailView extends BaseView {
    void onDynamicDetail(Dynamic dynamic);

    void onDynamicChanged(boolean success, int position);

    void onAccostSuccess(boolean success, int position);

    void onLikeSuccess(boolean success, int position);

    void onLikeListChanged();

    void onCommentSuccess(DynamicComment comment);

    void onDeleteCommentSuccess(int tag);

    void closePage();
}
