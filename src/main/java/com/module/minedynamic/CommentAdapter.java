package com.module.minedynamic;

import android.content.Context;

import dynamic.UserDynamicAdapter;

/**
 * Rows of the signed-in user's posts, as the post list shows them.
 */
public class CommentAdapter extends UserDynamicAdapter {

    public CommentAdapter(Context context, CommentListFragment presenter) {
        super(context, presenter);
    }

    public void release() {
        destroy();
    }
}
