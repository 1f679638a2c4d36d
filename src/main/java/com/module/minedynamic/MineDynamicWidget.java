/*
 * Shows a pull-to-refresh list of dynamic posts. The list data lives in the CommentListFragment
 * presenter, and the CommentAdapter draws rows from it. When scrolling stops, the first visible
 * video item receives the shared video view and starts playing, and the previous row gets its
 * cover back. Data reloads on every resume and on pull-to-refresh, and is reset by an EventBus
 * event of type 18. The presenter reports back through onListChanged, playLikeAnimation and
 * requestDataFinish. EventBus registration in onCreateContent is paired with unregistering in
 * onDestroy, which also releases the adapter, while finish releases the presenter.
 */
package com.module.minedynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.Dynamic;
import com.app.listener.ViewClickListener;
import com.app.player.PrepareView;
import com.app.player.ikj.IjkVideoView;
import mvp.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.dueeeke.videoplayer.player.VideoViewManager;
import k.i.w.i.m.KiwiRecyclerViewVideoWidget;
import com.bravatro.kiwi.view.RoundOutlineProvider;
import com.module.dynamiclist.R;
import com.yan.pullrefreshlayout.PullRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import recycler.ItemViewHolder;

public class MineDynamicWidget extends KiwiRecyclerViewVideoWidget implements MineDynamicView {
    private CommentAdapter adapter;
    /**
     * Row that currently hosts the video view. Its iv_video cover is hidden while it plays and
     * shown again when another row takes over or playback completes.
     */
    private ItemViewHolder currentHolder;
    private Group emptyGroup;
    private PullRefreshLayout refreshLayout;
    /**
     * Created lazily by getPresenter. loadData creates it if needed, but the scroll, click and
     * refresh listeners and initRecycler use the field directly.
     */
    private CommentListFragment dynamicPresenter;
    private ImageView createDynamicButton;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Acting only once scrolling settles means a fling does not start a video for every
            // row it passes.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                autoPlayVideo(recyclerView);
            }
        }

        // Plays the first visible video item once scrolling has stopped
        private void autoPlayVideo(RecyclerView recyclerView) {
            if (recyclerView == null) return;
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Scans the visible rows top to bottom and plays only the first video. For example,
            // with rows 3 to 6 visible and rows 4 and 6 holding videos, row 4 plays. A position
            // with no dynamic (null) is skipped.
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            for (int i = first; i <= last; i++) {
                Dynamic dynamic = dynamicPresenter.getDynamic(i);
                if (dynamic != null && dynamic.isVideo()) {
                    playVideo(recyclerView, dynamic, i);
                    break;
                }
            }
        }
    };

    private ViewClickListener createClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.iv_create_dynamic) {
                dynamicPresenter.getRouter().openCreateDynamic();
            }
        }
    };

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.wiget_mine_dynamic);
        super.onCreateContent();
        createDynamicButton = (ImageView) findViewById(R.id.iv_create_dynamic);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.prl_dynamic);
        emptyGroup = (Group) findViewById(R.id.g_empty);
        // Balanced by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initRecycler() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged redraws a row in place without the default
        // change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives dynamicPresenter as it is at this moment, and reads rows from that
        // presenter.
        adapter = new CommentAdapter(getContext(), dynamicPresenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(createDynamicButton, createClickListener);
        // The refresh layout may be absent, so only the click and scroll listeners are always
        // attached.
        if (refreshLayout != null)
            refreshLayout.setOnRefreshListener(refreshListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public MineDynamicWidget(Context context) {
        super(context);
    }

    public MineDynamicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineDynamicWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void playVideo(final RecyclerView recyclerView, final Dynamic dynamic, final int position) {
        // An early return when this row is already playing stops repeated idle events from
        // restarting it. The row's view and its holder, stored as the view's tag, must both exist.
        if (playingPosition == position) return;
        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView == null) return;
        final ItemViewHolder holder = (ItemViewHolder) itemView.getTag();
        if (holder == null) return;
        // Posted to the RecyclerView's queue, so the view moves run after the current scroll
        // callback returns.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (currentHolder != null) {
                    currentHolder.setVisibility(R.id.iv_video, VISIBLE);
                }
                // The old row's cover comes back and the player is released before the video view
                // moves to the new row.
                releaseVideo();
                currentHolder = holder;
                if (currentHolder != null) {
                    currentHolder.setVisibility(R.id.iv_video, GONE);
                }
                videoView.setUrl(dynamic.getVideoForm().url);
                PrepareView prepareView = (PrepareView) currentHolder.getView(R.id.prepare_view);
                // The prepare view and the player container are each clipped to a rounded outline
                // of 5 dp.
                prepareView.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
                prepareView.setClipToOutline(true);
                videoController.addControlComponent(prepareView, true);
                // There is a single videoView, and a view can have only one parent, so it is
                // detached from the previous row before being added at index 0 here.
                removeFromParent(videoView);
                prepareView.addView(videoView, 0);
                VideoViewManager.instance().add(videoView, "list");
                RelativeLayout layout = (RelativeLayout) currentHolder.getView(R.id.player_container);
                layout.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
                layout.setClipToOutline(true);
                videoView.setPlayerContainer(layout, false);
                videoView.setStateChangedCallback(new IjkVideoView.OnStateChangedCallback() {
                    @Override
                    public void onPlayStateChanged(IjkVideoView ijkPlayerView, int status) {

                    }

                    @Override
                    public void onPlayerStateChanged(IjkVideoView ijkPlayerView, int status) {

                    }

                    @Override
                    public void onPlayComplete() {
                        // Reads currentHolder at completion time, which is the row playing then.
                        ImageView imageView = (ImageView) currentHolder.getView(R.id.iv_video);
                        imageView.setVisibility(VISIBLE);
                    }
                });

                videoView.start();
                // Recorded after start, so the early-return check at the top of playVideo can
                // match it on later idle events.
                playingPosition = position;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume. A changed position of -1 means no single item changed; any
        // other value refreshes just that item.
        loadData();
        if (dynamicPresenter.getChangedPosition() != -1)
            dynamicPresenter.refreshChangedItem();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the adapter's player is paused here; the widget's own videoView is left to the
        // superclass.
        if (adapter != null && adapter.isPlaying()) {
            adapter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter.release();
        EventBus.getDefault().unregister(this);
    }

    private void loadData() {
        // Creates the presenter on demand, because onResume can reach this before anything else
        // has called getPresenter.
        if (dynamicPresenter == null) getPresenter();
        dynamicPresenter.loadDynamics();
    }

    @Override
    public void onListChanged(boolean empty, int index) {
        // empty toggles the empty-state group. Index -1 redraws every row, and any other index
        // redraws only that row; for example, 2 calls notifyItemChanged(2).
        setVisibility(emptyGroup, empty);
        if (adapter == null) return;
        if (index == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void playLikeAnimation(boolean like, int index) {
        // Works only on a row that is currently laid out; a row off screen returns early.
        if (recyclerView == null) return;
        View itemView = recyclerView.getLayoutManager().findViewByPosition(index);
        if (itemView == null) return;
        SVGAImageView svgaImageView = itemView.findViewById(R.id.svga_like);
        AnsenImageView likeImage = itemView.findViewById(R.id.iv_like);
        AnsenTextView likeText = itemView.findViewById(R.id.tv_like);
        // The count is updated at once, while the icon stays hidden and unselected until the
        // single-loop SVGA finishes, then shows as selected.
        likeText.setText(dynamicPresenter.getDynamic(index).getLike_num());
        likeImage.setSelected(false);
        likeImage.setVisibility(INVISIBLE);
        svgaImageView.setCallback(new com.opensource.svgaplayer.SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                likeImage.setVisibility(VISIBLE);
                likeImage.setSelected(true);
            }

            @Override
            public void onStep(int currentFrame, double percentage) {

            }

            @Override
            public void onRepeat() {
            }
        });
        svgaImageView.setLoops(1);
        svgaImageView.playSvga("svag_dynamic_like.svga");
    }

    private PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads the same way as a resume; onLoading does nothing, so there
            // is no separate load-more request here.
            dynamicPresenter.loadDynamics();
        }

        @Override
        public void onLoading() {
        }
    };

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Both the refresh and the load-more indicators are closed, whichever one was active.
        if (refreshLayout != null) {
            refreshLayout.loadMoreComplete();
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (dynamicPresenter == null) {
            dynamicPresenter = new CommentListFragment(this);
        }
        return dynamicPresenter;
    }

    @Subscribe
    public void onEventMainThread(Object obj) {
        // The event is unboxed as an int. Types other than 18, or events arriving before the
        // adapter exists, are ignored.
        int type = (int) obj;
        if (type != 18 || adapter == null) {
            return;
        }
        dynamicPresenter.resetData();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        // The presenter is released before the superclass finish runs.
        dynamicPresenter.release();
        super.finish();
    }
}
