/*
 * Base for widget screens: it wires an optional pull-to-refresh layout to this page when start
 * runs, ends the pull after each load, and offers helpers that skip null or missing views when
 * setting text, images, visibility, selection and clicks.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.widget.CoreWidget;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import core.EmoticonParser;
import refresh.RefreshLoadMoreListener;

/**
 * A widget screen, with the helpers its screens use (views set by id, an image loader); a
 * smartRefreshLayout set in onCreateContent brings pulls to onRefresh and onLoadMore.
 */
public class BaseWidget extends CoreWidget implements RefreshLoadMoreListener.Page {
    public SmartRefreshLayout smartRefreshLayout;
    public EmoticonParser imagePresenter;

    public BaseWidget(Context context) {
        super(context);
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void start(Activity activity) {
        super.start(activity);
        // smartRefreshLayout must be assigned before start runs; a screen that leaves it null gets
        // no refresh wiring and no pull handling.
        if (smartRefreshLayout != null) {
            // The listener object is not stored here; only the layout and this page are handed to
            // it.
            new RefreshLoadMoreListener(smartRefreshLayout, this);
        }
    }

    @Override
    public void onRefresh(RefreshLoadMoreListener helper) {
    }

    @Override
    public void onLoadMore(RefreshLoadMoreListener helper) {
    }

    /**
     * Ends the progress and the refresh layout's pull; on the last page there is no more to load.
     */
    public void requestDataFinish(boolean lastPage) {
        requestDataFinish();
        // Both finish calls run after every load, so whichever pull was active stops; lastPage
        // true turns load-more off, false turns it back on for the next page.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.setEnableLoadMore(!lastPage);
        }
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public void setText(int id, String text) {
        // findViewById gives null for an absent id, and instanceof is false for null, so a missing
        // view or one of another type is skipped silently.
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void setImageResource(int id, int resId) {
        View view = findViewById(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    public void setVisibility(int id, boolean visible) {
        setVisibility(findViewById(id), visible);
    }

    public void setVisibility(View view, boolean visible) {
        if (view != null) {
            // GONE, unlike INVISIBLE, also frees the view's space in the layout.
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setSelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    public void setViewOnClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
