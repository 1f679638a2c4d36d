/*
 * Shows the screen a viewer sees when a live broadcast ends: the anchor's avatar, name, levels,
 * noble icon, nameplate and any violation notice, a follow button, and a two-column grid of other
 * rooms. The view and FinishSeeLivePresenter call each other. The widget creates the presenter
 * lazily and forwards clicks to it. The presenter pushes results back through bindRoom,
 * setFollowing, setEmptyVisible and selectIndex. Start-up needs a non-empty parameter string,
 * which is handed to the presenter before it loads the first batch.
 */
package com.live.kiwi.seelive.finish;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Room;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;
import com.live.kiwi.R;

import mvp.BasePresenter;

/**
 * 看直播结束
 */
public class FinishSeeLiveWidget extends BaseWidget implements FinishSeeLiveView {
    protected FinishSeeLivePresenter presenter;
    private LevelView liveLevel, fortuneLevel;
    private TextView nicknameText, followButton, changeBatchText, emptyText, backHomeButton, violationsText;
    private String paramStr;
    protected ImageLoader imageLoader;
    private ImageView nobleIcon, avatarView;
    private SVGAImageView nameplateView;
    private RecyclerView recyclerView;
    private FinishSeeLiveAdapter adapter;
    private View errorTip;
    /**
     * One listener serves all four clickable views and branches on view id; the avatar opens the
     * anchor's profile only once the presenter holds a room.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_follow) {
                presenter.follow();
            } else if (v.getId() == R.id.tv_change_batch) {
                presenter.changeBatch();
            } else if (v.getId() == R.id.tv_backhome) {
                finish();
            } else if (v.getId() == R.id.iv_avatar) {
                if (presenter.getRoom() != null) {
                    presenter.getRouter().openUserDetailById(presenter.getRoom().getUser_id());
                }
            }
        }
    };

    public FinishSeeLiveWidget(Context context) {
        super(context);
    }

    public FinishSeeLiveWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FinishSeeLiveWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        // Views are bound before the parameter check, so they exist even when the widget closes
        // right away.
        loadLayout(R.layout.widget_finish_live);
        initViews();
        paramStr = getParamStr();
        // With no parameter string there is nothing to load, so the widget finishes and the
        // presenter is never started.
        if (TextUtils.isEmpty(paramStr)) {
            finish();
            return;
        }
        // Order matters: the parameter is loaded first, then init runs, then the first batch of
        // recommended rooms is requested.
        presenter.loadData(paramStr);
        presenter.init();
        presenter.changeBatch();
    }

    protected void initViews() {
        errorTip = findViewById(R.id.ll_error_tip);
        violationsText = (TextView) findViewById(R.id.tv_violations_description);
        nobleIcon = (ImageView) findViewById(R.id.iv_noble);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        followButton = (TextView) findViewById(R.id.tv_follow);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        fortuneLevel = (LevelView) findViewById(R.id.fortune_level);
        liveLevel = (LevelView) findViewById(R.id.live_level);
        changeBatchText = (TextView) findViewById(R.id.tv_change_batch);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        backHomeButton = (TextView) findViewById(R.id.tv_backhome);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // A two-column grid; the adapter receives the presenter field as it stands here, so
        // getPresenter must have run before initViews for it to be non-null.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new FinishSeeLiveAdapter(presenter);
        recyclerView.setAdapter(adapter);

        nameplateView = (SVGAImageView) findViewById(R.id.svga_nameplate_tag);


        followButton.setOnClickListener(clickListener);
        changeBatchText.setOnClickListener(clickListener);
        backHomeButton.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);

    }

    @Override
    public void bindRoom(Room room) {
        // A null room leaves every field as it was.
        if (room == null) return;
        imageLoader.displayImage(room.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
        nicknameText.setText(room.getNickname());
        followButton.setSelected(room.isFollowing());
        fortuneLevel.setLevel(room.getFortune_level_info());
        liveLevel.setLevel(room.getLive_level_info());
        // The noble icon and the violation tip are shown only when their text is non-empty;
        // otherwise they are removed from the layout with GONE.
        if (!TextUtils.isEmpty(room.getNoble_icon_url())) {
            nobleIcon.setVisibility(View.VISIBLE);
            imageLoader.loadImage(room.getNoble_icon_url(), nobleIcon);
        } else {
            nobleIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(room.getViolations_description())) {
            errorTip.setVisibility(View.VISIBLE);
            violationsText.setText(room.getViolations_description());
        } else {
            errorTip.setVisibility(View.GONE);
        }
        loadNameplate(nameplateView, room.getNameplate_url());
    }

    @Override
    public void setFollowing(boolean following) {
        followButton.setSelected(following);
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        // The adapter is refreshed on every call, so the grid redraws whether the empty text is
        // being shown or hidden.
        setVisibility(emptyText, visible ? View.VISIBLE : View.GONE);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void selectIndex(int index) {
        // An index with no item is ignored, so the selection state never points past the list.
        if (presenter.getItem(index) == null) {
            return;
        }
        presenter.getSelectState().setSelectIndex(index);
        presenter.getListController().select(presenter.getSelectState());
    }


    @Override
    protected void addViewAction() {
        setViewOnClick(followButton, clickListener);
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created once and reused. The image loader, however, is rebuilt on every
        // call, and that call must happen before bindRoom uses it.
        if (presenter == null) {
            presenter = new FinishSeeLivePresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    private void loadNameplate(SVGAImageView nameplateView, String url) {
        if (nameplateView == null) {
            return;
        }
        // Any running nameplate animation is stopped first, so an old animation does not keep
        // playing under the new image or after the view is hidden.
        nameplateView.stopAnimation(true);
        if (TextUtils.isEmpty(url)) {
            nameplateView.setVisibility(GONE);
        } else {
            setVisibility(nameplateView, VISIBLE);
            // The loader is picked by substring: "a.svga" goes to the SVGA player, while "a.png"
            // goes to the plain image loader.
            if (url.contains(".svga")) {
                nameplateView.loadSvga(url);
            } else {
                imageLoader.loadImage(url, nameplateView);
            }
        }
    }
}
