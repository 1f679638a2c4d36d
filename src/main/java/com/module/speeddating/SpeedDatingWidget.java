/*
 * Runs the speed dating opening screen. The call type ("audio" or "video") is read from the launch
 * parameter. The widget plays the matching SVGA animation and asks SpeedDatingPresenter to fetch
 * the session. When onSpeedDatingSuccess comes back, it fills the titles, the background, a
 * scrolling grid of users and the rotating calling text. The close button and the back key post
 * the integer 6 on the default EventBus and call stopMatch("close"), and exitPage also posts 6.
 * The background-wait button instead calls stopMatch("wait") and posts 8, unless a call is in
 * progress.
 */
package com.module.speeddating;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.calldialog.CallStateManager;
import com.app.model.protocol.bean.SpeedDating;
import mvp.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.StatusBarHelper;
import com.app.views.CustomGridLayoutManager;
import com.bravatro.kiwi.view.LoadingTextView;
import com.app.listener.ViewClickListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 极速约会开场
 */
public class SpeedDatingWidget extends BaseWidget implements SpeedDatingView {

    public SpeedDatingPresenter speedDatingPresenter;
    public ImageLoader imageLoader;
    private ImageView backgroundView;
    private RecyclerView userRecyclerView;
    private SVGAImageView svgaView;
    private VerticalScrollTextView someoneCallingView;
    private LoadingTextView subTitleTipView;
    /**
     * Set from the launch parameter in onCreateContent; getSpeedTypeSvga matches it only against
     * exactly "audio" or "video", and it is also handed to the presenter.
     */
    private String speedType;//语音音频（audio），视频（video）

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_speed_dating);
        backgroundView = (ImageView) findViewById(R.id.iv_bg);
        userRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        svgaView = (SVGAImageView) findViewById(R.id.svga_speed_dating);
        someoneCallingView = (VerticalScrollTextView) findViewById(R.id.tv_someone_calling);
        subTitleTipView = (LoadingTextView) findViewById(R.id.tv_sub_title_tip);
        StatusBarHelper.fullScreen(mActivity);
        speedType = getParamStr();
        // An empty type cannot pick an animation, so the page finishes at once; the method itself
        // still returns normally.
        if (TextUtils.isEmpty(speedType)) {
            finish();
        }
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.tv_backend, clickListener);
    }

    /**
     * The animation starts first so it plays while waiting, and the type is handed to the
     * presenter before the fetch is started.
     */
    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        svgaView.playSvga(getSpeedTypeSvga());
        speedDatingPresenter.setSpeedType(speedType);
        speedDatingPresenter.fetchSpeedDating();
    }

    private String getSpeedTypeSvga() {
        if (TextUtils.equals(speedType, "audio")) {
            return "speed_dating_audio.svga";
        }
        if (TextUtils.equals(speedType, "video")) {
            return "speed_dating_video.svga";
        }
        // Any other type yields null, so playSvga receives no asset name.
        return null;
    }

    public SpeedDatingWidget(Context context) {
        super(context);
    }

    public SpeedDatingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedDatingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter and the image loader once; onAfterCreate, the click handlers and
        // onSpeedDatingSuccess use these fields, so they stay null until this method has run.
        if (null == speedDatingPresenter) {
            speedDatingPresenter = new SpeedDatingPresenter(this);
        }
        if (null == imageLoader) {
            imageLoader = new ImageLoader(-1);
        }
        return speedDatingPresenter;
    }

    /**
     * 点击事件
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.view_top_left) {//关闭
                EventBus.getDefault().post(6);
                speedDatingPresenter.stopMatch("close");
            } else if (v.getId() == R.id.tv_backend) {//后台等待
                // While a call is active the tap is ignored: the return skips stopMatch, the event
                // and finish, so the page stays open.
                if(CallStateManager.getInstance().isInCall()){
                    return;
                }
                speedDatingPresenter.stopMatch("wait");
                EventBus.getDefault().post(8);
            }
            // Reached after either button branch, so both close the page, but not after the early
            // return above.
            finish();
        }
    };

    /**
     * 关闭极速约会
     */
    @Override
    public void exitPage() {
        EventBus.getDefault().post(6);
        finish();
    }

    /**
     * 更新用户文入信息
     */
    @Override
    public void refreshCallingText() {
        // setTextList appends, so each call queues one more line for the scroller; an empty text
        // adds nothing.
        someoneCallingView.setTextList(speedDatingPresenter.getCallingText());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending scroll ticks so the scroller's handler stops re-posting once the page is
        // destroyed.
        someoneCallingView.stopScroll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(6);
            speedDatingPresenter.stopMatch("close");
        }
        // The back key is not consumed here; after the event and stopMatch the base class still
        // handles it.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSpeedDatingSuccess(SpeedDating speedDating) {
        setText(R.id.tv_title_tip, speedDating.getTitle());
        setText(R.id.tv_sub_title_tip, speedDating.getSub_title());
        // The wait button is only shown and labelled when backend_wait is 1; no branch here hides
        // it again.
        if (speedDating.getBackend_wait() == 1) {//启用等待功能
            setVisibility(R.id.tv_backend, true);
            setText(R.id.tv_backend, speedDating.getBackend_wait_tip());
        }
        imageLoader.displayImage(speedDating.getBg_url(), backgroundView, R.mipmap.bg_speed_dating);
        setVisibility(R.id.tv_title_tip, true);
        setVisibility(R.id.tv_sub_title_tip, true);
        subTitleTipView.startLoading();//显示等待动画
        refreshCallingText();
        // With no users the method stops here, so the grid, the adapter and startScroll are
        // skipped and the calling text only sits in the queue.
        if (null == speedDating.getUsers() || speedDating.getUsers().size() == 0) {
            return;
        }
        // Four rows laid out horizontally, so users fill columns of four and the grid moves
        // sideways.
        CustomGridLayoutManager mLayoutManager = new CustomGridLayoutManager(getActivity(),
                4, RecyclerView.HORIZONTAL, false);
        userRecyclerView.setLayoutManager(mLayoutManager);
        userRecyclerView.setItemAnimator(null);
        CommentAdapter adapter = new CommentAdapter(getContext(), speedDating.getUsers());
        userRecyclerView.setAdapter(adapter);
        // Asks for a smooth scroll toward position Integer.MAX_VALUE, which keeps the grid moving
        // toward its end; setScrollSpeed on the next line sets the pace.
        userRecyclerView.smoothScrollToPosition(Integer.MAX_VALUE);
        mLayoutManager.setScrollSpeed(30.0F);
        //等待用户，滚动文字信息
        someoneCallingView.setTextList(speedDatingPresenter.getCallingText());
        someoneCallingView.startScroll();

    }
}
