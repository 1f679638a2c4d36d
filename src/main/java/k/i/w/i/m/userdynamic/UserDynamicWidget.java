/*
 * Shows one user's posts in a single-column list with pull-to-refresh and load-more, plus a gift
 * panel, an accost animation and a private-chat entry. The presenter, an ImageLoader created
 * lazily by getPresenter, holds the post data; it is called from the adapter, the menu and the
 * click handlers, and it reports back through dataChanged, showMoreMenu and likeSuccess.
 * onAfterCreate reads the UserForm parameter, passes its user id to the presenter and loads the
 * first page. When scrolling stops, the first fully visible video post gets the shared videoView
 * and starts playing. onDestroy releases the adapter and the gift panel and ends the EventBus
 * registration.
 */
package k.i.w.i.m.userdynamic;

import dynamic.UserDynamicView;
import dynamic.UserDynamicAdapter;
import dynamic.ImageLoader;

import com.opensource.svgaplayer.SVGACallback;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import category.CategoryItem;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.SelectCategoryDialog;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.player.PrepareView;
import com.app.player.ikj.IjkVideoView;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.CustomGridLayoutManager;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.view.RoundOutlineProvider;

import effect.GiftEffectHelper;

import gift.GiftCallbackHelper;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.KiwiRecyclerViewVideoWidget;
import k.i.w.i.m.dynamiclist.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import listener.NormalClickListener;

import recycler.ItemViewHolder;

import mvp.BasePresenter;
import core.EmoticonParser;

import refresh.RefreshLoadMoreListener;

/**
 * 用户动态列表页
 */
public class UserDynamicWidget extends KiwiRecyclerViewVideoWidget implements UserDynamicView,
        GiftView.Callback {

    /**
     * Bound in onCreateContent and set to null in onDestroy, which is why its uses check for null.
     */
    public GiftView giftView;
    public SVGAImageView accostSvga;
    /**
     * The viewed user, taken from the widget parameter in onAfterCreate; its userid feeds the
     * presenter, the gift panel, gift effects and the chat route.
     */
    public UserForm userForm;
    /**
     * Created by getPresenter; onAfterCreate and initRecycler both depend on it already existing.
     */
    public ImageLoader presenter;
    /**
     * The post whose menu was opened last; categoryListener acts on it, so showMoreMenu must set
     * it before a menu item is chosen.
     */
    public Dynamic currentDynamic;
    /**
     * Row currently hosting the video view; playVideo restores its thumbnail before moving the
     * player to another row.
     */
    public ItemViewHolder currentHolder;
    public UserDynamicAdapter adapter;

    public UserDynamicWidget(Context context) {
        super(context);
    }

    public UserDynamicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserDynamicWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Opening the panel needs no handling here; the other gift callbacks forward to
     * GiftCallbackHelper with this widget.
     */
    @Override
    public void onGiftPanelOpened() {

    }

    @Override
    public void onBalanceNotEnough() {
        GiftCallbackHelper.onBalanceNotEnough(this);
    }

    @Override
    public void onRecharge() {
        GiftCallbackHelper.onRecharge(this);
    }

    @Override
    public void onGiftPanelClosed() {
        GiftCallbackHelper.onGiftPanelClosed(this);
    }

    @Override
    public void onGiftClick(Gift gift, String n) {
        GiftCallbackHelper.onGiftClick(this, gift, n);
    }

    /**
     * Ends the refresh or load-more state, telling it whether the last page was reached, and
     * toggles the empty view even before the adapter exists. A negative position redraws the whole
     * list, while dataChanged(false, 3) rebinds only item 3.
     */
    @Override
    public void dataChanged(boolean showEmpty, int position) {

        requestDataFinish(presenter.getDynamicList().isLastPaged());
        setVisibility(R.id.rl_empty, showEmpty);
        if (adapter == null) {
            return;
        }
        if (position < 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Builds four entries whose keys categoryListener matches. The follow and blacklist labels
     * flip with the author's current state, so a followed author shows the cancel-follow text. The
     * "cancle" key matches no branch, so choosing it makes no presenter call.
     */
    @Override
    public void showMoreMenu(Dynamic dynamic) {
        currentDynamic = dynamic;
        List<CategoryItem> categories = new ArrayList<>();
        categories.add(new CategoryItem(getString(currentDynamic.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        categories.add(new CategoryItem(getString(R.string.report), "report", -1));
        categories.add(new CategoryItem(getString(currentDynamic.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        categories.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));
        SelectCategoryDialog selectCategoryDialog = new SelectCategoryDialog(getActivity(), categories);
        selectCategoryDialog.setClickListener(categoryListener);
        selectCategoryDialog.show();
    }

    /**
     * Hides the panel, then plays the gift effect for the viewed user; userForm must already be
     * set by onAfterCreate.
     */
    @Override
    public void onSendGiftSuccess(Gift gift) {
        if (giftView != null) {
            giftView.setVisibility(View.GONE);
        }
        GiftEffectHelper.show(gift, null, null, userForm.userid);
    }

    @Override
    public void onLoadMore(RefreshLoadMoreListener listener) {
        // Results come back through dataChanged, which also ends the load-more state.
        presenter.loadMoreData();
    }

    @Override
    public void onRefresh(RefreshLoadMoreListener listener) {
        // Uses loadData, the same call as the first load in onAfterCreate.
        presenter.loadData();
    }

    /**
     * Dispatches on the item key. A report sends the post id together with the author id as a
     * string, so author id 42 is sent as "42".
     */
    public SelectCategoryDialog.ClickListener categoryListener = new SelectCategoryDialog.ClickListener() {
        @Override
        public void onClick(int index, CategoryItem category) {
            if (TextUtils.equals(category.getKey(),
                    "report")) { //举报
                presenter.report(currentDynamic.getId(), currentDynamic.getUser().getId() + "");

            } else if (TextUtils.equals(category.getKey(),//加入黑名单/移除黑名单
                    "change_black")) {
                presenter.changeBlack(currentDynamic.getUser());
            } else if (TextUtils.equals(category.getKey(),//关注/取关
                    "change_follow")) {
                presenter.changeFollow(currentDynamic.getUser());
            } else if (TextUtils.equals(category.getKey(),//查看个人资料
                    "look_person_info")) {
                presenter.getRouter().openUserDetailById(currentDynamic.getUser().getId());
            }
        }

    };

    @Override
    public void onAfterCreate() {

        super.onAfterCreate();
        // Without a UserForm parameter the screen closes, and no title, data load or gift setup
        // happens.
        UserForm param = (UserForm) getParam();
        if (param == null) {
            finish();
            return;
        }
        userForm = param;

        presenter.setUserId(userForm.userid);
        // A missing nickname leaves the title empty.
        setText(R.id.txt_top_center, TextUtils.isEmpty(userForm.getNickName()) ? "" : userForm.getNickName());
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        presenter.loadData();
        if (giftView != null) {
            giftView.init(RuntimeData.getInstance().getContext(), userForm.userid, null, false);
        }
        if (accostSvga != null) {
            accostSvga.playSvga("svga_userdetail_accost_heart.svga");
        }

    }

    @Override
    public void onCreateContent() {
        // The layout is loaded first so the findViewById calls below can resolve the gift, SVGA
        // and refresh views.
        loadLayout(R.layout.widget_user_dynamic);
        super.onCreateContent();
        giftView = (GiftView) findViewById(R.id.giftview);
        // Routes panel events to the GiftView.Callback methods of this widget.
        giftView.setCallback(this);
        accostSvga = (SVGAImageView) findViewById(R.id.svga_accost);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findViewById(k.i.w.i.m.dynamiclist.R.id.refreshLayout);
        smartRefreshLayout = refreshLayout;
        refreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        // Lets onEventMainThread receive Integer events until onDestroy unregisters this widget.
        EventBus.getDefault().register(this);

        imagePresenter = new EmoticonParser();

    }

    /**
     * giftView is nulled after destroy so later gift callbacks and clicks skip it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.destroy();
        }
        if (giftView != null) {
            giftView.destroy();
            giftView = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing only when the adapter reports playback avoids a pause call on an idle player.
        if (adapter != null && adapter.isPlaying()) {
            adapter.pause();
        }
    }


    @Subscribe
    public void onEventMainThread(Integer event) {
        // Only event value 18 is handled: the presenter re-syncs its data and the whole list is
        // redrawn; other values are ignored.
        if (event == 18) {
            if (adapter != null) {
                presenter.syncData();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initRecycler() {
        recyclerView = (SwipeRecyclerView) findViewById(k.i.w.i.m.dynamiclist.R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        // Span count 1 gives one post per row; the scroll listener later casts this manager to
        // LinearLayoutManager.
        CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter reads posts through the presenter, so getPresenter must have run before
        // this.
        adapter = new UserDynamicAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        // Adds 1dp of spacing between rows.
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
    }

    @Override
    public void addViewAction() {
        // The listener is not kept in a field; it routes refresh and load-more gestures to
        // onRefresh and onLoadMore.
        new RefreshLoadMoreListener(smartRefreshLayout, this);
        recyclerView.addOnScrollListener(scrollListener);
        setViewOnClick(R.id.iv_top_left, clickListener);
        setViewOnClick(R.id.rl_accost, clickListener);
        setViewOnClick(R.id.ll_bottom_gift, clickListener);
        setViewOnClick(R.id.ll_private_message, clickListener);
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Checking only at idle moves the player once scrolling has stopped, not on every
            // scroll frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {//IDLE状态
                checkVisibleVideo(recyclerView);
            }
        }

        // Scans the completely visible positions in order and plays only the first video post. For
        // example, if rows 2 to 4 are fully visible and rows 3 and 4 are videos, only row 3 plays.
        private void checkVisibleVideo(RecyclerView recyclerView) {
            if (recyclerView == null) {
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                Dynamic dynamic = presenter.getDynamic(i);
                if (null == dynamic) {
                    continue;
                }
                if (dynamic.isVideo()) {
                    playVideo(recyclerView, dynamic, i);
                    break;
                }
            }
        }
    };


    /**
     * Returns early when the row is not laid out. Otherwise it shows the new count and hides the
     * static heart while the like animation plays once; onFinished then shows the heart as
     * selected.
     */
    @Override
    public void likeSuccess(boolean liked, int position) {
        if (null == recyclerView) {
            return;
        }
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (null == view) {
            return;
        }
        SVGAImageView svgaImageView = (SVGAImageView) view.findViewById(R.id.svga_like);
        AnsenImageView iv_like = (AnsenImageView) view.findViewById(R.id.iv_like);
        AnsenTextView tv_like = (AnsenTextView) view.findViewById(R.id.tv_like);
        Dynamic dynamic = presenter.getDynamic(position);
        tv_like.setText(dynamic.getLike_num());
        iv_like.setSelected(false);
        iv_like.setVisibility(View.INVISIBLE);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onRepeat() {

            }

            @Override
            public void onFinished() {
                iv_like.setVisibility(View.VISIBLE);
                iv_like.setSelected(true);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        svgaImageView.setLoops(1);
        svgaImageView.playSvga("svag_dynamic_like.svga");
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter on the first call; later calls return the same instance.
        if (presenter == null) {
            presenter = new ImageLoader(this);
        }
        return presenter;
    }


    /**
     * Returns without action when the post is not a video, the row is off screen, or the row view
     * has no ItemViewHolder tag. The rest is posted to the RecyclerView, so it runs on the main
     * thread after pending layout work.
     */
    public final void playVideo(RecyclerView recyclerView, final Dynamic dynamic, final int position) {
        if (dynamic == null || (!dynamic.isVideo())) {
            return;
        }
        final View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (view == null) {
            return;
        }
        final ItemViewHolder holder = (ItemViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {

                //释放之前的
                releaseVideo();
                //把上一个隐藏的 显示出来
                if (currentHolder != null) {
                    PrepareView prepareView = (PrepareView) (currentHolder.getView(R.id.prepare_view));
                    if (null != prepareView) {
                        prepareView.getThumbView().setVisibility(View.VISIBLE);
                    }
                }


                // After this, currentHolder is the new row, so the completion callback below acts
                // on the row that is playing.
                currentHolder = holder;
                if (currentHolder != null) {
                    currentHolder.setVisibility(R.id.iv_video, View.GONE);
                    PrepareView prepareView = (PrepareView) (currentHolder.getView(R.id.prepare_view));
                    prepareView.getThumbView().setVisibility(View.VISIBLE);
                }
                videoView.setUrl(dynamic.getVideoForm().url);
                PrepareView prepareView = (PrepareView) (currentHolder.getView(R.id.prepare_view));
                prepareView.setClipToOutline(true);
                videoController.addControlComponent(prepareView, true);
                // A View that already has a parent cannot be added again, since Android throws
                // IllegalStateException, so the player is detached from the previous row first.
                removeFromParent(videoView);
                // Index 0 puts the video beneath the other children of the prepare view, such as
                // the thumbnail.
                prepareView.addView(videoView, 0);
                VideoViewManager.instance().add(videoView, "list");

                RelativeLayout player_container = (RelativeLayout) (currentHolder.getView(R.id.player_container));
                // Clips the player container to 5dp rounded corners.
                player_container.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
                videoView.setPlayerContainer(player_container, false);
                videoView.setStateChangedCallback(new IjkVideoView.OnStateChangedCallback() {
                    @Override
                    public void onPlayComplete() {
                        // When playback ends, the row's static video icon is shown again.
                        ImageView videoIv = (ImageView) (currentHolder.getView(R.id.iv_video));
                        videoIv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPlayStateChanged(IjkVideoView v, int state) {

                    }

                    @Override
                    public void onPlayerStateChanged(IjkVideoView v, int state) {

                    }
                });
                MLog.d("player", "111 开始播放:" + position);
                videoView.start();
                // Records which position is playing, for the shared video handling.
                playingPosition = position;
            }
        });
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_top_left) {
                finish();
            } else if (id == R.id.rl_accost) {

                // Sends the accost through the presenter; the heart animation started in
                // onAfterCreate only decorates this button.
                presenter.accost();
            } else if (id == R.id.ll_bottom_gift) {//送礼物
                if (giftView != null) {
                    // Resets the gift scene, loads the gift list, then opens the panel.
                    giftView.setScene("");
                    giftView.loadGifts();
                    giftView.showPanel();
                }
            } else if (id == R.id.ll_private_message) {//发起私聊
                // userForm stays null if onAfterCreate closed the screen, so no chat is opened
                // then.
                if (null == userForm) {
                    return;
                }
                presenter.getRouter().openChat(userForm);
            }
        }
    };
}
