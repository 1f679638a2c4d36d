/*
 * Shows an exit panel over a live room when the viewer has been blocked or kicked out. Both
 * constructors end in initView, which inflates the layout and caches the child views. setRoom then
 * fills in the host's identity, levels and nameplate, and picks the tip icon and text from the
 * room's watch status. show and hide switch visibility and keep the flag that isShowing returns.
 * The back-home button is the only action passed on, through the ExitListener given to
 * setCallBack.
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
 * 被拉黑或被踢出直播间时显示的退出界面
 */
public class ExitRoomLiveView extends RelativeLayout {
    private ImageLoader imageLoader;
    private TextView nickname;
    private LevelView fortuneLevel, liveLevel;
    private ImageView nobleIcon;
    private TextView tipText;
    private ImageView tipIcon;
    private TextView backHomeButton;
    private ImageView avatar;
    private SVGAImageView nameplate;
    private ExitListener exitListener = null;
    /**
     * Changes only in show and hide, so a setVisibility call made from outside is not reflected in
     * isShowing.
     */
    private boolean visible;

    /**
     * One handler serves both the back-home button and the root. The root's empty branch still
     * makes the root clickable, so taps on the dark area are consumed instead of reaching views
     * underneath.
     */
    private NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_backhome) {
                // The callback is optional: before setCallBack is called, pressing back-home does
                // nothing.
                if (exitListener != null) {
                    exitListener.finish();
                }
            } else if (v.getId() == R.id.rl_root) {//点击黑色部分

            }
        }
    };

    public ExitRoomLiveView(Context context) {
        this(context, null);
    }

    public boolean isShowing() {
        return visible;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        visible = true;
    }

    /**
     * Needs a non-null room, since it is dereferenced at once. The views must already be found,
     * which both constructors do through initView.
     */
    public void setRoom(Room room) {
        nickname.setText(room.getNickname());
        fortuneLevel.setLevel(room.getFortune_level_info());
        liveLevel.setLevel(room.getLive_level_info());
        // The noble icon is made visible and loaded only when its URL is non-empty; this branch
        // never hides it.
        if (!TextUtils.isEmpty(room.getNoble_icon_url())) {
            nobleIcon.setVisibility(View.VISIBLE);
            imageLoader.load(room.getNoble_icon_url(), nobleIcon);
        }
        //用户头像
        imageLoader.loadWithDefault(room.getAvatar_url(), avatar, R.mipmap.icon_home_default);
        //铭牌
        loadNameplate(nameplate, room.getNameplate_url());
        //黑名单和禁止用户进入提示
        if (room.getWatch_status() == 1) {
            // Watch status 1 shows the blocked tip and 2 shows the kicked tip. Any other value
            // leaves the icon and text as they already were.
            tipIcon.setImageResource(R.mipmap.icon_see_live_black_tip);
            tipText.setText("您已被对方拉黑");
        } else if (room.getWatch_status() == 2) {
            tipText.setText("您已被踢出直播间");
            tipIcon.setImageResource(R.mipmap.icon_see_live_kick_out_tip);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
        visible = false;
    }

    /**
     * Returns silently when the view is null. Otherwise it calls NE23(true) before checking the
     * URL, hides the view for an empty URL, and chooses the loader by substring. For example,
     * "plate.svga" goes to Kq39, while "plate.png" goes to imageLoader as a plain image.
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

    public void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view itself, so the lookups on rootView
        // search this layout.
        View rootView = mInflater.inflate(R.layout.widget_exit_room_kiwi, this, true);
        imageLoader = new ImageLoader(-1);
        this.avatar = rootView.findViewById(R.id.iv_avatar);
        this.nobleIcon = rootView.findViewById(R.id.iv_noble);
        this.nickname = rootView.findViewById(R.id.tv_nickname);
        this.fortuneLevel = rootView.findViewById(R.id.fortune_level);
        this.liveLevel = rootView.findViewById(R.id.live_level);
        this.tipIcon = rootView.findViewById(R.id.iv_tip);
        this.tipText = rootView.findViewById(R.id.textView);
        this.nameplate = rootView.findViewById(R.id.svga_nameplate_tag);
        this.backHomeButton = rootView.findViewById(R.id.tv_backhome);
        backHomeButton.setOnClickListener(clickListener);
        rootView.findViewById(R.id.rl_root).setOnClickListener(clickListener);
    }


    public void setCallBack(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    /**
     * Every construction path runs through here, because the one-argument constructor passes null
     * attrs. initView therefore runs exactly once per instance.
     */
    public ExitRoomLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public interface ExitListener {

        void finish();
    }
}
