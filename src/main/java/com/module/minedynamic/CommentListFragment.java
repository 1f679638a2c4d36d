/*
 * Presenter for the signed-in user's post list, built on ImageLoader with /api/feeds/mine as its
 * address. The constructor wraps the MineDynamicView in a UserDynamicView that forwards list
 * changes, the like animation, toasts, progress and the end of a load to it. When the list comes
 * back, refreshChangedItem finds the first post the router marks as changed, syncs, and redraws
 * that row.
 */
package com.module.minedynamic;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;

import dynamic.ImageLoader;
import dynamic.UserDynamicView;

/**
 * The signed-in user's posts, a page at a time, as the post list's presenter keeps them; a post
 * that another screen changed is refreshed when the list comes back.
 */
public class CommentListFragment extends ImageLoader {
    private final MineDynamicView mineView;

    public CommentListFragment(final MineDynamicView view) {
        super(new UserDynamicView() {
            @Override
            public void dataChanged(boolean showEmpty, int position) {
                view.onListChanged(showEmpty, position);
            }

            @Override
            public void showMoreMenu(Dynamic dynamic) {
            }

            @Override
            public void onSendGiftSuccess(Gift gift) {
            }

            @Override
            public void likeSuccess(boolean liked, int position) {
                view.playLikeAnimation(liked, position);
            }

            @Override
            public void showToast(String text) {
                view.showToast(text);
            }

            @Override
            public void showProgress() {
                view.showProgress();
            }

            @Override
            public void requestDataFinish() {
                view.requestDataFinish();
            }
        });
        mineView = view;
        // Set right after construction, before loadDynamics can ask for a page.
        setUrl("/api/feeds/mine");
    }

    public void loadDynamics() {
        loadData();
    }

    /**
     * The first post of the list that another screen changed, or -1.
     */
    public int getChangedPosition() {
        for (int i = 0; i < getDynamics().size(); i++) {
            // E.g. with posts of ids 7, 12 and 30 and "12" in the router's map, this returns 1.
            if (getRouter().getDynamicMap().containsKey(String.valueOf(getDynamics().get(i).getId()))) {
                return i;
            }
        }
        return -1;
    }

    public void refreshChangedItem() {
        // The position is found before syncData runs, so the row is picked from the router's
        // changed posts as they stand when the list comes back.
        int position = getChangedPosition();
        syncData();
        mineView.onListChanged(getDynamics().isEmpty(), position);
    }

    public void resetData() {
        syncData();
    }

    public void release() {
        getDynamics().clear();
    }
}
