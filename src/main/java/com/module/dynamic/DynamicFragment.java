package com.module.dynamic;

import k.i.w.i.m.dynamiclist.KiwiDynamicFragment;

/**
 * The profile's dynamic tab: the user's posts (the feed's list of one user's posts); each load
 * tells the listener how many there are.
 */
public class DynamicFragment extends KiwiDynamicFragment {
    public interface CountListener {
        void onCountChanged(int count);
    }

    private int userId;
    private CountListener countListener;

    /**
     * The user whose posts are listed; a list already made loads them again.
     */
    public void setUserId(int userId, CountListener countListener) {
        this.userId = userId;
        this.countListener = countListener;
        if (presenter != null) {
            presenter.setUserId(userId);
            if (getView() != null) {
                presenter.loadData();
            }
        }
    }

    @Override
    public mvp.BasePresenter getPresenter() {
        mvp.BasePresenter made = super.getPresenter();
        presenter.setUserId(userId);
        return made;
    }

    @Override
    public void dataChanged(boolean showEmpty, int position) {
        super.dataChanged(showEmpty, position);
        if (countListener != null) {
            countListener.onCountChanged(presenter.getDynamics().size());
        }
    }
}
