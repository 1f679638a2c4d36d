/*
 * Shows a paged list of posts loaded from an address carried in a TabMenu parameter. The
 * ImageLoader presenter owns the list and the loading. The adapter renders it, and this fragment
 * connects the two: refresh and load-more gestures call the presenter, and the presenter reports
 * back through dataChanged and likeSuccess, which redraw either the whole list or one row.
 * Playback in the adapter is paused whenever the fragment pauses.
 */
package k.i.w.i.m.dynamiclist;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.TabMenu;

import dynamic.ImageLoader;
import dynamic.UserDynamicAdapter;
import dynamic.UserDynamicView;
import mvp.BasePresenter;
import refresh.RefreshLoadMoreListener;

/**
 * One feed of the feed tab: the posts at its address, a page at a time, pulled down to reload and
 * up for more; a tap opens a post, the like button likes it.
 */
public class KiwiDynamicFragment extends BaseFragment implements UserDynamicView {
    public ImageLoader presenter;
    public RecyclerView recyclerView;
    public UserDynamicAdapter adapter;

    /**
     * Wraps a bare address in a new TabMenu so that both factories store the same kind of
     * parameter, which onCreateContent reads back.
     */
    public static KiwiDynamicFragment create(String url) {
        TabMenu menu = new TabMenu();
        menu.setUrl(url);
        return createFromMenu(menu);
    }

    public static KiwiDynamicFragment createFromMenu(TabMenu menu) {
        KiwiDynamicFragment fragment = new KiwiDynamicFragment();
        fragment.setParams(menu);
        return fragment;
    }

    @Override
    public BasePresenter getPresenter() {
        // Created lazily and kept, so every later call returns the same presenter that the adapter
        // is given.
        if (presenter == null) {
            presenter = new ImageLoader(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic_list_kiwi);
        TabMenu menu = getParams(TabMenu.class);
        if (menu != null) {
            // With no TabMenu parameter the presenter keeps whatever address it already had.
            presenter.setUrl(menu.getUrl());
        }
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the presenter so that taps and likes inside rows go back through it.
        adapter = new UserDynamicAdapter(getActivity(), presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // The first page is loaded only when the fragment is first shown, not when it is created.
        presenter.loadData();
    }

    @Override
    public void onRefresh(RefreshLoadMoreListener helper) {
        presenter.loadData();
    }

    @Override
    public void onLoadMore(RefreshLoadMoreListener helper) {
        presenter.loadMoreData();
    }

    public void refresh() {
        presenter.loadData();
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void dataChanged(boolean showEmpty, int position) {
        // Tells the refresh layout whether the presenter's list has reached its last page, so
        // load-more can stop.
        requestDataFinish(presenter.getDynamicList().isLastPaged());
        setVisibility(R.id.tv_empty, showEmpty);
        // A negative position means the whole list changed, for example after a reload; otherwise
        // only that one row is redrawn, for example 3 after a like on the fourth post.
        if (position < 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * The feed's posts open their own screen for the menu of their author.
     */
    @Override
    public void showMoreMenu(Dynamic dynamic) {
        // Opens the author's detail screen using the id of the user attached to the post.
        presenter.getRouter().openUserDetailById(dynamic.getUser().getId());
    }

    @Override
    public void onSendGiftSuccess(Gift gift) {
    }

    @Override
    public void likeSuccess(boolean liked, int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter is null until onCreateContent has run, hence the check before asking it
        // whether it is playing.
        if (adapter != null && adapter.isPlaying()) {
            adapter.pause();
        }
    }
}
