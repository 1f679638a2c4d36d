package com.app.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * A list page that hears which rows come into view: onScrollListener, added to its list, tells
 * onItemShown each row wholly in view once the list rests, isFirst the first time that row is seen.
 */
public class ScrollListenerFragment extends BaseFragment {
    private final Set<Integer> shown = new HashSet<>();

    public RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int first = layoutManager.findFirstCompletelyVisibleItemPosition();
            int last = layoutManager.findLastCompletelyVisibleItemPosition();
            for (int i = first; i <= last && i >= 0; i++) {
                onItemShown(shown.add(i), i);
            }
        }
    };

    /**
     * A banner of the page was tapped; true when it was an ad that this page answered. The pages'
     * banners carry no ads, so the banner's own address opens.
     */
    public boolean adSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView slider) {
        return false;
    }

    /**
     * A row is wholly in view after a scroll.
     */
    public void onItemShown(boolean isFirst, int position) {
    }
}
