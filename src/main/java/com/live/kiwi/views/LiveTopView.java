/*
 * Top bar of a live room. It shows the anchor's avatar, name and follow button, the profit for the
 * current broadcast, the live level, the hot-rank text, the online count and a horizontal strip of
 * online users. bindAnchor stores the anchor Room as a tag on the clickable views, keyed by each
 * view's id. The shared click listener reads that tag back and passes it to TopCallback, so
 * room-based clicks do nothing until an anchor is bound. updateRoom and bindRank refresh the live
 * numbers, and clear resets the bar.
 */
package com.live.kiwi.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.live.kiwi.R;
import com.live.kiwi.liveonlineuser.OnlineUserAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 说明：直播间顶部视图
 */
public class LiveTopView extends RelativeLayout {


    private TextView nickNameText, followButton, onlineNumText, profitText, diamondText;
    private AnsenLinearLayout topInfo;
    private RoundedImageView anchorAvatar;
    private AnsenRelativeLayout anchorInfo;
    private RecyclerView onlineList;
    private OnlineUserAdapter onlineAdapter;
    private AnsenTextView durationText, hotRankText;
    private LevelView liveLevel;
    private ImageView closeButton;


    private ImageLoader imageLoader;
    /**
     * Also handed to the online-user adapter in setCallBack.
     */
    private TopCallback callBack;

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // Tags are stored under the view's own id, so each view carries only the anchor that
            // bindAnchor attached to it.
            Object tag = v.getTag(v.getId());
            TopCallback callback = callBack;
            // With no callback set, every click is dropped.
            if (callback == null) return;

            if (v.getId() == R.id.rl_anchor_info) {
                // Room-based callbacks fire only once a tag exists; for the broadcaster's own
                // room, the follow button is never tagged.
                if (tag != null) callback.onRoomClick((Room) tag);
            } else if (v.getId() == R.id.ll_top_info) {
                if (tag != null) callback.onTopInfoClick((Room) tag);
            } else if (v.getId() == R.id.tv_onine_num) {
                callback.onOnlineNumClick();
            } else if (v.getId() == R.id.tv_follow) {
                if (tag != null) callback.onFollowClick(((Room) tag).getUser_id());
            } else if (v.getId() == R.id.iv_close) {
                callback.onClose();
            }


        }
    };

    public LiveTopView(Context context) {
        this(context, null);
    }

    public LiveTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /***
     * 初始化界面
     */
    public void initView(Context context) {
        View topView = LayoutInflater.from(context).inflate(R.layout.layout_item_live_top_info, this, true);
        imageLoader = new ImageLoader(-1);
        anchorInfo = topView.findViewById(R.id.rl_anchor_info);
        anchorAvatar = topView.findViewById(R.id.iv_anchor_avatar);
        nickNameText = topView.findViewById(R.id.tv_nick_name);
        followButton = topView.findViewById(R.id.tv_follow);
        profitText = topView.findViewById(R.id.tv_profit);
        hotRankText = topView.findViewById(R.id.tv_hot_rank);
        onlineNumText = topView.findViewById(R.id.tv_onine_num);
        diamondText = topView.findViewById(R.id.tv_diamond_num);
        topInfo = topView.findViewById(R.id.ll_top_info);
        liveLevel = topView.findViewById(R.id.level_live);
        closeButton = topView.findViewById(R.id.iv_close);
        onlineList = topView.findViewById(R.id.recyclerView_online_list);
        durationText = findViewById(R.id.tv_duration);


        // The adapter starts with no data; the ranking arrives later through bindRank.
        onlineAdapter = new OnlineUserAdapter(null, context);
        onlineList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        onlineList.setAdapter(onlineAdapter);

        anchorInfo.setOnClickListener(clickListener);
        onlineNumText.setOnClickListener(clickListener);
        topInfo.setOnClickListener(clickListener);
        followButton.setOnClickListener(clickListener);
        hotRankText.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    /**
     * Hides the online count, level block and follow button, blanks the profit and empties the
     * online strip. The hot-rank text and the anchor tags are left as they are.
     */
    public void clear() {
        onlineNumText.setVisibility(View.GONE);
        topInfo.setVisibility(View.GONE);
        followButton.setVisibility(View.GONE);
        profitText.setText("");
        onlineAdapter.setRank(null, false);
    }


    /**
     * 显示主播当前直播收益
     */
    private void showProfit(String diamond) {
        // An empty value, or one that parses to zero, shows a plain zero. For example, "0.00"
        // parses to 0 and gives "本场: 0", while "12.5" gives "本场: 12.5".
        if (!TextUtils.isEmpty(diamond) && Double.parseDouble(diamond) != 0) {
            profitText.setText(String.format("本场: %s", diamond));
        } else {
            profitText.setText("本场: 0");
        }
    }

    /**
     * 绑定房间主播信息
     */
    public void bindAnchor(Room anchor, boolean isSelf) {
        if (anchor == null) return;
        imageLoader.displayAvatar(anchor.getAvatar_url(), anchorAvatar, BaseUtil.getDefaultAvatar(anchor.getSex()));
        nickNameText.setText(anchor.getShowName());
        showProfit(anchor.getDiamond_amount());
        // For the broadcaster's own room the follow button stays hidden and gets no tag. For
        // others it appears only when the viewer is not yet following.
        if (isSelf) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(anchor.isFollowing() ? View.GONE : View.VISIBLE);
            followButton.setTag(followButton.getId(), anchor);
        }
        // These two tags are what the anchor-info and level-block clicks pass to the callback.
        anchorInfo.setTag(anchorInfo.getId(), anchor);
        topInfo.setTag(topInfo.getId(), anchor);
    }

    /**
     * 更新房间信息
     */
    public void updateRoom(Room room) {
        if (room == null) return;
        MLog.r("推送收益: " + room.getDiamond_amount());
        showProfit(room.getDiamond_amount());
        // With no level info, the level block keeps its current visibility. An empty description
        // hides it; a non-empty one fills the level view and text and shows it.
        if (room.getLive_level_info() != null) {
            String level = room.getLive_level_info().getDescribe();
            if (!TextUtils.isEmpty(level)) {
                liveLevel.setLevelInfo(room.getLive_level_info(), true);
                this.diamondText.setText(level);
                topInfo.setVisibility(View.VISIBLE);
            } else {
                topInfo.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(room.getHot_rank_text())) {
            hotRankText.setTag(hotRankText.getId(), "");
            hotRankText.setText(room.getHot_rank_text());
            hotRankText.setVisibility(VISIBLE);
        } else {
            hotRankText.setVisibility(GONE);
        }
        // The online count is only shown or updated here, never hidden; an empty value keeps the
        // previous number.
        if (onlineNumText != null && !TextUtils.isEmpty(room.getOnline_user_num())) {
            onlineNumText.setText(room.getOnline_user_num());
            onlineNumText.setVisibility(VISIBLE);
        }
    }

    /**
     * 绑定排行榜财富
     */
    public void bindRank(RoomRank roomRank, boolean isSelf) {
        // roomRank is dereferenced right after this call, so it must be non-null; clear is the
        // path that empties the adapter.
        onlineAdapter.setRank(roomRank, isSelf);
        if (!TextUtils.isEmpty(roomRank.getOnline_user_num())) {
            onlineNumText.setText(roomRank.getOnline_user_num());
            onlineNumText.setVisibility(VISIBLE);
        }
    }


    /**
     * 隐藏关注
     */
    public void hideFollow() {
        followButton.setVisibility(GONE);
    }


    public void setCallBack(TopCallback callBack) {
        this.callBack = callBack;
        // The same callback serves this view's clicks and the online-user strip.
        onlineAdapter.setListener(callBack);
    }

    public void setDuration(String duration) {
        durationText.setVisibility(VISIBLE);
        durationText.setText(duration);
    }

    /***
     * 直播间顶部信息回调
     */
    public interface TopCallback {

        /***
         * 点击主播信息
         */
        void onRoomClick(Room room);

        /***
         * 点击直播等级信息
         */
        void onTopInfoClick(Room room);

        /**
         * 点击关闭按钮
         */
        void onClose();

        /**
         * 点击在线人数
         */
        void onOnlineNumClick();

        /**
         * 点击关注主播
         */
        void onFollowClick(int userId);

        /**
         * 点击关注用户
         */
        void onUserFollow(User user, String roomId, boolean isAnchor);
    }

}
