package com.module.dynamicnotify;

import ui.BaseView;

/**
 * The notices screen: whether it has none, and the reply input shown for a notice or hidden.
 */
public interface CommentListFragment extends BaseView {
    void setEmptyState(boolean isEmpty);

    void showReplyInput();

    void hideReplyInput();
}
