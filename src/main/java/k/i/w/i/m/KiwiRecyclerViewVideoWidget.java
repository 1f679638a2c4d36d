/*
 * Keeps one muted, looping IjkVideoView that is shared by the rows of a SwipeRecyclerView, so at
 * most one row shows a playing video. onCreateContent builds the player and its controller, then
 * calls initRecycler, then watches row detach events. A row that scrolls off while holding the
 * player releases it unless it is fullscreen, and onPause releases it too. playingPosition records
 * the playing row and is reset to -1 whenever the player is released or goes idle.
 */
package k.i.w.i.m;

import com.bravatro.kiwi.view.RoundOutlineProvider;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.player.StandardVideoController;
import com.app.player.ikj.IjkVideoView;
import com.app.util.DisplayHelper;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import k.i.w.i.m.dynamiclist.R;

import mvp.BasePresenter;

/**
 * 用来管理RecyclerView与视频的相关生命周期：只允许屏幕内只有一个视频player
 */

public class KiwiRecyclerViewVideoWidget extends BaseWidget {
    public SwipeRecyclerView recyclerView;

    public IjkVideoView videoView;                       // 播放器
    public StandardVideoController videoController;      // 控制层view

    /**
     * -1 means no row holds the player; both releaseVideo and the idle-state callback set it back
     * to -1.
     */
    public int playingPosition = -1;                   // 视频UI正在播放
    /**
     * Filled only by the idle-state callback, just before playingPosition is cleared, so the last
     * row stays known after the player stops.
     */
    public int lastPlayingPosition; //最近一次播放位置

    public KiwiRecyclerViewVideoWidget(Context context) {
        super(context);
    }

    public KiwiRecyclerViewVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KiwiRecyclerViewVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void addViewAction() {

    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    public void initRecycler(){

    }


    /** 暂停*/
    public void pausePlayback(){
        // Pausing is a full release: playingPosition becomes -1, and onResume does nothing, so
        // playback does not come back by itself.
        releaseVideo();
    }

    /**
     * Needs initVideoView to have run first, since videoView is used without a null check; it also
     * puts the activity back into portrait if another orientation was requested.
     */
    public void releaseVideo(){
        videoView.release();
        if(videoView.isFullScreen()){
            videoView.stopFullScreen();
        }
        if (getActivity()!=null && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        playingPosition = -1;
    }

    public void initVideoView() {
        // The controller is attached to the player after the listener is set, and each call here
        // replaces the earlier player instance.
        videoView = new IjkVideoView(getActivity());
        videoView.setCanCache(false);
        videoView.setLooping(true);
        videoView.setMute(true);
        // The 5dp rounded outline only shows because clipping to the outline is turned on next.
        videoView.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
        videoView.setClipToOutline(true);
        videoView.setScreenScaleType(5);

        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                //监听VideoView播放状态，0 为空闲状态
                if (playState == 0) {
                    // The player is pulled out of its row container when it goes idle, and the row
                    // index is copied before being cleared.
                    removeFromParent(videoView);
                    lastPlayingPosition = playingPosition;
                    playingPosition = -1;
                }
            }
        });
        videoController = new StandardVideoController(getActivity());
        videoController.setShowLoading(false);
        videoController.setGestureEnabled(false);
        videoController.setFocusable(false);
        videoController.setClickable(false);
        videoView.setVideoController(videoController);
    }

    /**
     * Null children are ignored, and the child is removed only when its parent is a FrameLayout;
     * any other parent keeps it.
     */
    public void removeFromParent(View child){
        if(child == null){
            return;
        }
        ViewParent parent = child.getParent();
        if(parent instanceof FrameLayout){
            ((FrameLayout)parent).removeView(child);
        }
    }


    @Override
    public void onCreateContent() {
        // This sets the VideoViewManager singleton, so it affects every player that reads that
        // setting, not just this widget.
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        initVideoView();
        // Subclasses must assign recyclerView here, because the listener is added to it right
        // after this call.
        initRecycler();
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            /**
             * 子View 与window剥离时：若其中是当前播放器且不是全屏，则releaseVideo()
             * @param view
             */
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Rows whose layout has no player_container are skipped.
                RelativeLayout playerContainer = view.findViewById(R.id.player_container);
                if (playerContainer == null) {
                    return;
                }
                View v = playerContainer.getChildAt(0);
                // Only index 0 of the container is compared, so the player must be that
                // container's first child; fullscreen playback continues even when its row
                // detaches.
                if (v != null && v == videoView && !videoView.isFullScreen()) {
                    releaseVideo();
                }
            }

            @Override
            public void onChildViewAttachedToWindow(View view) {

            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
