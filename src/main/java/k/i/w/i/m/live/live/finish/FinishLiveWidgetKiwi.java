/*
 * Builds the anchor's end-of-broadcast summary screen from a room object loaded by the presenter.
 * onCreateContent inflates the layout, binds the views, reads the parameter string and passes it
 * to presenter.loadRoom, then starts the presenter. The presenter later calls back setRoomInfo and
 * setContributeVisible to fill in the screen. The contributor grid's adapter and the click handler
 * both read the presenter's contribute list, so getPresenter must have run before onCreateContent
 * uses the presenter field.
 */
package k.i.w.i.m.live.live.finish;

import livefinish.ClickListener;
import livefinish.ContributeAdapter;
import livefinish.FinishLivePresenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;

import k.i.w.i.m.live.R;

import listener.NormalClickListener;

import base.BasePresenter;
import base.EmoticonParser;

/**
 * 主播端结束直播
 */
public class FinishLiveWidgetKiwi extends BaseWidget implements ClickListener {
    public TextView nicknameText;
    public ImageView avatarView;
    public LevelView fortuneLevelView;
    public LevelView liveLevelView;
    public TextView lookNumText;
    public TextView diamondText;
    public TextView liveTimeText;
    public TextView backHomeText;
    public ImageView nobleIcon;
    public TextView violationsText;
    public View errorTipView;

    public RecyclerView recyclerView;
    public ContributeAdapter contributeAdapter;

    public String paramStr;
    public FinishLivePresenter presenter;

    public EmoticonParser imageLoader;
    public SVGAImageView nameplateView;

    public FinishLiveWidgetKiwi(Context context) {
        super(context);
    }

    public FinishLiveWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FinishLiveWidgetKiwi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCreateContent() {
        // The layout has to be inflated first, because initViews looks up every view inside it
        // with findViewById.
        loadLayout(R.layout.widget_finish_live_anchor_kiwi);
        initViews();
        paramStr = getParamStr();
        // A null or empty parameter closes the widget at once, before any room is requested.
        if(TextUtils.isEmpty(paramStr)) {
            finish();
            return;
        }
        presenter.loadRoom(paramStr);
        initViews();
        presenter.start();
    }

    @Override
    public void addViewAction() {

    }

    @Override
    public void setRoomInfo(Room room) {
        if (room == null) {
            return;
        }
        // The third argument is the default home icon, handed to the loader along with the avatar
        // URL.
        imageLoader.loadImage(room.getAvatar_url(), avatarView, k.i.w.i.m.live.R.mipmap.icon_home_default);

        nicknameText.setText(room.getNickname());
        diamondText.setText(room.getDiamond_amount_text());
        lookNumText.setText(String.valueOf(room.getUser_num()));
        liveTimeText.setText(room.getDuration_text());
        fortuneLevelView.setLevel(room.getFortune_level_info());
        liveLevelView.setLevel(room.getLive_level_info());

        // The noble icon is only ever switched to visible here and is never hidden, so with an
        // empty URL it keeps the visibility it has in the layout.
        if (!TextUtils.isEmpty(room.getNoble_icon_url())) {
            nobleIcon.setVisibility(VISIBLE);
            imageLoader.displayImage(room.getNoble_icon_url(), nobleIcon);
        }
        // Unlike the noble icon, the violation panel is toggled both ways, so an empty description
        // hides a panel shown earlier.
        if (TextUtils.isEmpty(room.getViolations_description())) {
            errorTipView.setVisibility(GONE);
        } else {
            errorTipView.setVisibility(VISIBLE);
            violationsText.setText(room.getViolations_description());
        }

        loadNameplate(nameplateView, room.getNameplate_url());
    }

    /**
     * Shows a nameplate URL either as an SVGA animation or as a plain image, and hides the view
     * when the URL is null or empty; a null view is ignored.
     */
    public final void loadNameplate(SVGAImageView svga_nameplate_tag, String url) {
        if (svga_nameplate_tag == null) {
            return;
        }
        // Any running animation is stopped first, so an old nameplate does not keep playing after
        // the URL changes or is cleared.
        svga_nameplate_tag.stopAnimation(true);
        if (TextUtils.isEmpty(url)) {
            svga_nameplate_tag.setVisibility(GONE);
        } else {
            setVisibility(svga_nameplate_tag, VISIBLE);
            // The check matches ".svga" anywhere in the URL; for example "a/b.svga" goes to
            // loadUrl, while "a/b.png" goes to the image loader.
            if (url.contains(".svga")) {
                svga_nameplate_tag.loadUrl(url);
            } else {
                imageLoader.displayImage(url, svga_nameplate_tag);
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FinishLivePresenter(this);
        }
        imageLoader = new EmoticonParser(-1);
        return presenter;
    }

    @Override
    public void onUserClick(int position) {
        // The position indexes the presenter's contribute list and the entry is cast to User; a
        // null entry is ignored, and the router opens a user's click URL only when it is
        // non-empty.
        User user = (User) presenter.getContributeList().get(position);
        if (user == null) {
            return;
        }
        if (!TextUtils.isEmpty(user.getClick_url())) {
            presenter.getRouter().openUrl(user.getClick_url());
        }
    }

    @Override
    public void setContributeVisible(boolean hasContribute) {
        // The contribute title is shown when there are contributors and hidden when there are
        // none.
        if (hasContribute) {
            setVisibility(R.id.tv_contribute_titile, VISIBLE);
        } else {
            setVisibility(R.id.tv_contribute_titile, GONE);
        }
        // Refreshing the adapter makes the three-column grid re-read the presenter's contribute
        // list.
        if (contributeAdapter != null) {
            contributeAdapter.notifyDataSetChanged();
        }
    }

    public NormalClickListener backHomeClickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View source) {
            // The listener checks the id, so only the back-home view closes the widget.
            if (source.getId() == R.id.tv_backhome) {
                finish();
            }
        }
    };

    /**
     * Binds every view field and builds the contributor grid, passing the current presenter to its
     * adapter; onCreateContent calls it before and after loadRoom.
     */
    public void initViews() {
        errorTipView = findViewById(R.id.ll_error_tip);
        violationsText = (TextView) findViewById(R.id.tv_violations_description);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        fortuneLevelView = (LevelView) findViewById(R.id.fortune_level);
        liveLevelView = (LevelView) findViewById(R.id.live_level);
        lookNumText = (TextView) findViewById(R.id.tv_live_look_num);
        diamondText = (TextView) findViewById(R.id.tv_diamond_earnings);
        liveTimeText = (TextView) findViewById(R.id.tv_live_time);
        backHomeText = (TextView) findViewById(R.id.tv_backhome);
        nobleIcon = (ImageView) findViewById(R.id.iv_noble);
        nameplateView = (SVGAImageView) findViewById(R.id.svga_nameplate_tag);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The contributor grid has three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        contributeAdapter = new ContributeAdapter(presenter);
        recyclerView.setAdapter(contributeAdapter);

        backHomeText.setOnClickListener(backHomeClickListener);
    }

}
