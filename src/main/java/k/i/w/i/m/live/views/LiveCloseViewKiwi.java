/*
 * Shows the closed-broadcast panel: the host's avatar, nickname, levels, noble icon and nameplate,
 * plus follow, avatar and back-home actions. Both constructors call initView to inflate the
 * layout. setRoom stores the Room and fills the views, and each action goes to the
 * LiveCloseListener from setCallBack with the stored room's user id. The follow button reads the
 * stored room's following flag when it is clicked. Until updateFollowState flips that flag,
 * repeated clicks keep sending the same follow or unfollow request. show and hide keep the flag
 * that isShowing returns.
 */
package k.i.w.i.m.live.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.Room;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;

import k.i.w.i.m.live.R;

import listener.NormalClickListener;

import imageloader.ImageLoader;

/**
 * 直播间关闭界面
 */
public class LiveCloseViewKiwi extends RelativeLayout {
    private ImageLoader imageLoader = null;
    private ImageView avatar;
    private TextView followButton, nickname;
    /**
     * Stays null until setRoom receives a non-null Room; the avatar and follow handlers read it
     * when clicked.
     */
    private Room room;
    private TextView backHomeButton;
    private LevelView liveLevel, fortuneLevel;
    private ImageView nobleIcon;
    private boolean visible;
    private SVGAImageView nameplate;

    private LiveCloseListener callBack = null;

    /**
     * Shared by the avatar, the back-home button and the root. The empty root branch still makes
     * the root consume taps, so they do not pass through to the room beneath.
     */
    private NormalClickListener listener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_backhome) {
                if (callBack != null) {
                    callBack.finish();
                }
            } else if (v.getId() == R.id.iv_avatar) {
                // Reports the user id of the room stored by setRoom, not one captured when the
                // listener was made.
                if (callBack != null) {
                    callBack.onAvatarClick(room.getUser_id());
                }
            } else if (v.getId() == R.id.rl_root) {

            }
        }
    };


    public LiveCloseViewKiwi(Context context) {
        this(context, null);
    }

    public void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View rootView = mInflater.inflate(R.layout.layout_live_close_kiwi, this, true);
        imageLoader = new ImageLoader(-1);
        this.avatar = rootView.findViewById(R.id.iv_avatar);
        this.followButton = rootView.findViewById(R.id.tv_follow);
        this.nickname = rootView.findViewById(R.id.tv_nickname);
        this.backHomeButton = rootView.findViewById(R.id.tv_backhome);
        this.liveLevel = rootView.findViewById(R.id.live_level);
        this.fortuneLevel = rootView.findViewById(R.id.fortune_level);
        this.nobleIcon = rootView.findViewById(R.id.iv_noble);
        // Searched on this instead of rootView. inflate attached the layout to this and returned
        // this, so the result is the same.
        this.nameplate = findViewById(R.id.svga_nameplate_tag);
        avatar.setOnClickListener(listener);
        backHomeButton.setOnClickListener(listener);
        rootView.findViewById(R.id.rl_root).setOnClickListener(listener);
    }


    public LiveCloseViewKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public boolean isShowing() {
        return visible;
    }

    /**
     * Null views are ignored and NE23(true) is called on every other call. An empty URL hides the
     * nameplate. A URL containing ".svga", such as "tag.svga", is passed to Kq39, and any other
     * URL, such as "tag.png", is loaded as a static image.
     */
    private void loadNameplate(SVGAImageView nameplate, String resUrl) {
        if (nameplate == null) {
            return;
        }
        //铭牌
        nameplate.NE23(true);
        if (TextUtils.isEmpty(resUrl)) {
            nameplate.setVisibility(View.GONE);
            return;
        }
        nameplate.setVisibility(View.VISIBLE);
        if (resUrl.contains(".svga")) {
            nameplate.Kq39(resUrl);
        } else {
            imageLoader.load(resUrl, nameplate);
        }
    }

    /**
     * Also works before setRoom: only the button's selected state changes then, because there is
     * no room flag to update.
     */
    public void updateFollowState(boolean following) {
        if (this.room != null) {
            this.room.setFollowing(following);
        }
        this.followButton.setSelected(following);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        visible = true;
    }

    public void hide() {
        setVisibility(View.GONE);
        visible = false;
    }

    public void setCallBack(LiveCloseListener listener) {
        this.callBack = listener;
    }

    public void setRoom(Room room) {
        // A null room is ignored, so the panel keeps showing whatever was bound before.
        if (room == null) {
            return;
        }
        this.room = room;
        //加载头像
        imageLoader.loadWithDefault(this.room.getAvatar_url(), avatar, R.mipmap.icon_default_avatar);

        //加载用户昵称
        nickname.setText(this.room.getNickname());

        followButton.setSelected(this.room.isFollowing());
        // Each setRoom replaces the follow listener. The listener reads
        // LiveCloseViewKiwi.this.room when clicked, so it follows later setRoom and
        // updateFollowState changes. A following room triggers onUnfollow and any other room
        // triggers onFollow.
        followButton.setOnClickListener(new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (callBack != null) {
                    if (LiveCloseViewKiwi.this.room.isFollowing()) {
                        callBack.onUnfollow(LiveCloseViewKiwi.this.room.getUser_id());

                    } else {
                        callBack.onFollow(LiveCloseViewKiwi.this.room.getUser_id());
                    }
                }
            }

        });
        //主播等级和财富等级
        liveLevel.setLevel(room.getLive_level_info());
        fortuneLevel.setLevel(room.getFortune_level_info());

        // Both branches set the visibility, so a rebind without a noble URL hides the previous
        // room's icon.
        if (!TextUtils.isEmpty(this.room.getNoble_icon_url())) {
            nobleIcon.setVisibility(View.VISIBLE);
            imageLoader.load(this.room.getNoble_icon_url(), nobleIcon);
        } else {
            nobleIcon.setVisibility(View.GONE);
        }
        loadNameplate(nameplate, this.room.getNameplate_url());

    }

    /**
     * Each user id is taken from the stored Room's getUser_id.
     */
    public interface LiveCloseListener {


        void finish();

        void onFollow(int userId);

        void onUnfollow(int userId);

        void onAvatarClick(int userId);
    }
}
