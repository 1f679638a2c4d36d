/*
 * Shows the anchor's end-of-live summary: avatar, nickname, diamond earnings, viewer count,
 * duration, fortune and live levels, noble icon, nameplate and any violation notice.
 * onCreateContent reads the room id passed in as the parameter string, hands it to
 * FinishLivePresenter and asks it to load. The presenter reports back through showRoomInfo, which
 * fills the views found in initViews. getPresenter creates the presenter lazily and also creates
 * the ImageLoader that showRoomInfo and setNameplate draw with. The back-home label closes the
 * widget through the shared click listener.
 */
package com.live.kiwi.live.finish;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Room;
import com.app.listener.ViewClickListener;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;
import com.live.kiwi.R;

import mvp.BasePresenter;

/**
 * 作用：结束直播界面:主播
 */
public class FinishLiveWidget extends BaseWidget implements FinishLiveView {

    protected FinishLivePresenter presenter;//控制器
    private String roomId;
    protected ImageLoader imageLoader; //图片加载器
    private View errorTipLayout;//违规信息布局
    private TextView liveTimeText;//直播时长
    private TextView lookNumText;//观看人数
    private TextView nicknameText;//主播昵称
    private ImageView avatarView;//主播头像
    private LevelView fortuneLevelView;//财富等级
    private LevelView liveLevelView;//主播等级
    private TextView diamondEarningsText;//砖石收益
    private TextView backHomeText;//退出
    private TextView violationsText;//违规信息
    private ImageView nobleIconView;//贵族图标
    private SVGAImageView nameplateView;//铭牌控件

    public FinishLiveWidget(Context context) {
        super(context);
    }

    public FinishLiveWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FinishLiveWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Order matters: the layout must be loaded before initViews can find its views, and the
     * presenter must get the room id before loadData requests anything.
     */
    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_finish_live_anchor);
        initViews();
        //获得带过来的参数
        roomId = getParamStr();
        // Without a room id there is nothing to show, so the widget closes itself and the
        // presenter is never given a room or asked for data.
        if (TextUtils.isEmpty(roomId)) {
            finish();
            return;
        }
        presenter.setRoomId(roomId);
        initViews();
        presenter.loadData();
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        errorTipLayout = findViewById(R.id.ll_error_tip);
        violationsText = (TextView) findViewById(R.id.tv_violations_description);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        fortuneLevelView = (LevelView) findViewById(R.id.fortune_level);
        liveLevelView = (LevelView) findViewById(R.id.live_level);
        lookNumText = (TextView) findViewById(R.id.tv_live_look_num);
        diamondEarningsText = (TextView) findViewById(R.id.tv_diamond_earnings);
        liveTimeText = (TextView) findViewById(R.id.tv_live_time);
        backHomeText = (TextView) findViewById(R.id.tv_backhome);
        nobleIconView = (ImageView) findViewById(R.id.iv_noble);
        nameplateView = (SVGAImageView) findViewById(R.id.svga_nameplate_tag);
        backHomeText.setOnClickListener(clickListener);
    }

    @Override
    protected void addViewAction() {

    }

    @Override
    public void showRoomInfo(Room room) {
        // A null room leaves every view as the layout defined it.
        if (room == null) return;
        imageLoader.displayImage(room.getAvatar_url(), avatarView, R.mipmap.icon_home_default);//头像
        nicknameText.setText(room.getNickname()); //主播昵称
        diamondEarningsText.setText(room.getDiamond_amount_text());//钻石收益
        lookNumText.setText(String.valueOf(room.getUser_num()));//观看人数
        liveTimeText.setText(room.getDuration_text());//直播时长
        fortuneLevelView.setLevel(room.getFortune_level_info());//财富等级
        liveLevelView.setLevel(room.getLive_level_info());//主播等级
        // The noble icon is made visible only when a URL is present; nothing here hides it again
        // when the URL is empty.
        if (!TextUtils.isEmpty(room.getNoble_icon_url())) {
            nobleIconView.setVisibility(VISIBLE);
            imageLoader.displayImage(room.getNoble_icon_url(), nobleIconView);
        }
        // The violation block, by contrast, is explicitly hidden when the description is empty, so
        // it reflects each room passed in.
        if (!TextUtils.isEmpty(room.getViolations_description())) {//有违规信息
            errorTipLayout.setVisibility(VISIBLE);
            violationsText.setText(room.getViolations_description());
        } else {//无违规信息
            errorTipLayout.setVisibility(GONE);
        }
        // The raw URL is passed on as is; setNameplate handles the empty case itself by hiding the
        // view.
        setNameplate(nameplateView, room.getNameplate_url());
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FinishLivePresenter(this);
        }
        // imageLoader is assigned only here, so showRoomInfo and setNameplate depend on
        // getPresenter having run before them.
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    /**
     * 加载铭牌：svga动画或图片
     */
    private void setNameplate(SVGAImageView tag, String nameplate_url) {
        if (tag == null) return;
        // Any running animation is stopped first, so a previous SVGA nameplate does not keep
        // playing when the URL changes or is empty.
        tag.stopAnimation(true);
        if (TextUtils.isEmpty(nameplate_url)) {
            tag.setVisibility(GONE);
            return;
        }
        setVisibility(tag, VISIBLE);
        // The choice is by substring: a URL such as .../tag.svga?v=2 still contains ".svga" and
        // goes to the SVGA player, while .../tag.png is loaded as a still image.
        if (nameplate_url.contains(".svga")) {
            tag.loadSvga(nameplate_url);
        } else {
            imageLoader.displayImage(nameplate_url, tag);
        }
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // initViews registers this listener only on the back-home view, so this check is the
            // single click path that closes the widget.
            if (view.getId() == R.id.tv_backhome) {//退出
                finish();
            }
        }
    };
}
