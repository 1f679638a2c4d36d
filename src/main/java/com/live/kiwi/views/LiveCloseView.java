/*
 * Overlay shown inside a live room when the broadcast closes. It displays the anchor bound by
 * bindRoom and sends back-home, avatar and follow clicks to a CloseCallback set by the host.
 * bindRoom keeps the Room, and the follow click reads that Room's following flag. setFollowing
 * updates the same object, so the next click picks the opposite action. show and hide track
 * visibility in a flag that isShowing reports.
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

import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Room;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;
import com.live.kiwi.R;

public class LiveCloseView extends RelativeLayout {
    private TextView tv_nickname, tv_follow, tv_backhome;
    private ImageView iv_avatar, iv_noble;
    private LevelView live_level, fortune_level;

    private SVGAImageView nameplateView;

    /**
     * The room last bound; the avatar click and setFollowing read it.
     */
    private Room room;
    /**
     * Changed only by show and hide, so visibility set any other way is not reflected in
     * isShowing.
     */
    private boolean visible;
    private ImageLoader imageLoader = null;
    private CloseCallback callBack = null;

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_backhome) {
                if (callBack != null) callBack.onBackHome();
            } else if (v.getId() == R.id.iv_avatar) {
                // Uses the stored room, so this branch depends on bindRoom having run first.
                if (callBack != null) callBack.openProfile(room.getUser_id());
            } else if (v.getId() == R.id.rl_root) {

            }
        }
    };

    public LiveCloseView(Context context) {
        this(context, null);
    }

    public LiveCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_live_close, this, true);
        imageLoader = new ImageLoader(-1);
        iv_avatar = view.findViewById(R.id.iv_avatar);
        tv_follow = view.findViewById(R.id.tv_follow);
        tv_nickname = view.findViewById(R.id.tv_nickname);
        tv_backhome = view.findViewById(R.id.tv_backhome);
        live_level = view.findViewById(R.id.live_level);
        fortune_level = view.findViewById(R.id.fortune_level);
        iv_noble = view.findViewById(R.id.iv_noble);
        // Looked up on this layout rather than on the inflated view; both reach the same tree
        // because the layout was attached to this.
        nameplateView = findViewById(R.id.svga_nameplate_tag);
        iv_avatar.setOnClickListener(clickListener);
        tv_backhome.setOnClickListener(clickListener);
        view.findViewById(R.id.rl_root).setOnClickListener(clickListener);
    }

    public void bindRoom(Room room) {
        if (room == null) return;
        this.room = room;
        imageLoader.displayImage(this.room.getAvatar_url(), iv_avatar, R.mipmap.icon_default_avatar);
        tv_nickname.setText(this.room.getNickname());
        tv_follow.setSelected(this.room.isFollowing());
        // A fresh follow listener is installed for each bound room. It chooses the action from the
        // room's current flag. For example, after setFollowing(true) a click calls onUnfollow, and
        // after setFollowing(false) it calls onFollow.
        tv_follow.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Clicks before a callback is set do nothing.
                if (callBack == null) return;
                if (room.isFollowing()) {
                    callBack.onUnfollow(room.getUser_id());
                } else {
                    callBack.onFollow(room.getUser_id());
                }
            }
        });
        live_level.setLevel(room.getLive_level_info());
        fortune_level.setLevel(room.getFortune_level_info());
        if (!TextUtils.isEmpty(this.room.getNoble_icon_url())) {
            iv_noble.setVisibility(View.VISIBLE);
            imageLoader.loadImage(this.room.getNoble_icon_url(), iv_noble);
        } else {
            iv_noble.setVisibility(View.GONE);
        }
        loadNameplate(nameplateView, this.room.getNameplate_url());
    }

    public void hide() {
        setVisibility(GONE);
        visible = false;
    }

    public void show() {
        setVisibility(VISIBLE);
        visible = true;
    }

    public boolean isShowing() {
        return visible;
    }

    public void setFollowing(boolean following) {
        // The room's flag is updated as well as the button, so the follow listener's next click
        // chooses the matching action.
        if (room != null) room.setFollowing(following);
        tv_follow.setSelected(following);
    }

    public void setCallBack(CloseCallback callback) {
        this.callBack = callback;
    }

    /**
     * Host hooks; each user-specific method receives the user id of the bound room.
     */
    public interface CloseCallback {
        void onBackHome();

        void onFollow(int userId);

        void onUnfollow(int userId);

        void openProfile(int userId);
    }

    /**
     * 加载铭牌
     */
    private void loadNameplate(SVGAImageView nameplateView, String url) {
        if (nameplateView == null) {
            return;
        }
        // The previous animation is stopped before the nameplate is reloaded or hidden.
        nameplateView.stopAnimation(true);
        if (TextUtils.isEmpty(url)) {
            nameplateView.setVisibility(GONE);
        } else {
            nameplateView.setVisibility(VISIBLE);
            // A URL containing ".svga" is played as an SVGA animation; any other non-empty URL is
            // loaded as an image.
            if (url.contains(".svga")) {
                nameplateView.loadSvga(url);
            } else {
                imageLoader.loadImage(url, nameplateView);
            }
        }
    }
}
