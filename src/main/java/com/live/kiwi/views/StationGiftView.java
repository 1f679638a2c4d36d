/*
 * Banner that scrolls a site-wide gift broadcast across the screen, one gift at a time. Gifts wait
 * in a first-in, first-out queue filled by enqueue; enqueue only adds, so the caller must call
 * showNext to start playback. showNext fills the banner from the gift's sender, sizes the banner
 * to its text and slides it from the right screen edge to fully off the left. When the animation
 * ends, the banner hides and the next queued gift plays. Clicks on the banner pass the gift
 * currently showing to a GiftCallback.
 */
package com.live.kiwi.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.live.kiwi.R;
import com.bravatro.kiwi.util.NameplateHelper;

import java.util.LinkedList;

/**
 * 描述 礼物全站推送
 */
public class StationGiftView extends RelativeLayout implements Animation.AnimationListener {


    private TextView nicknameText, descText, clickText;
    /**
     * Decides whether the click prompt is drawn; when false the prompt is INVISIBLE rather than
     * GONE, so it still takes space and its width still counts.
     */
    public boolean clickVisible = false;
    private ImageView bgView, nobleBgView, nobleIcon;
    /**
     * The gift on screen; clicks report this one, even after the banner has hidden.
     */
    private Gift currentGift;
    private View rootView;

    private AnsenImageView avatarView;
    private LevelView levelView;
    private SVGAImageView nameplateView;

    /**
     * Filled by enqueue at the tail and drained by dequeue from the head; both are synchronized on
     * this view.
     */
    private LinkedList<Gift> pendingGifts = new LinkedList<>();
    private ImageLoader imageLoader = null;
    private GiftCallback callBack = null;

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_click || v.getId() == R.id.root_view) {
                if (callBack != null) callBack.onGiftClick(currentGift);
            }
        }
    };

    public StationGiftView(Context context) {
        this(context, null);
    }

    public StationGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化界面
     */
    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_station_gift, this, true);
        imageLoader = new ImageLoader(-1);
        avatarView = view.findViewById(R.id.iv_avatar);
        nicknameText = view.findViewById(R.id.tv_nickname);
        levelView = view.findViewById(R.id.lv_level);
        nobleIcon = view.findViewById(R.id.iv_noble);
        descText = view.findViewById(R.id.tv_desc);
        clickText = view.findViewById(R.id.tv_click);
        rootView = view.findViewById(R.id.root_view);
        nobleBgView = view.findViewById(R.id.iv_noble_bg);
        bgView = view.findViewById(R.id.iv_bg);
        nameplateView = view.findViewById(R.id.svga_nameplate_tag);


        clickText.setOnClickListener(clickListener);
        rootView.setOnClickListener(clickListener);
    }

    /**
     * 显示队列中的下一条推送
     */
    public synchronized void showNext() {
        // A visible banner means a gift is still scrolling, so the call returns and that gift's
        // end callback starts the next one.
        if (getVisibility() == View.VISIBLE) return;
        Gift gift = dequeue();
        // A gift without a sender has already been dequeued, so it is dropped, not retried.
        if (gift == null || gift.getSender() == null) return;
        currentGift = gift;
        User sender = gift.getSender();
        imageLoader.loadAvatar(sender.getAvatar_url(), avatarView);
        if (!TextUtils.isEmpty(sender.getNoble_icon_url())) {
            nobleIcon.setVisibility(View.VISIBLE);
            imageLoader.loadImage(sender.getNoble_icon_url(), nobleIcon);
        } else {
            nobleIcon.setVisibility(View.GONE);
        }
        levelView.setLevel(sender.getFortune_level_info());
        NameplateHelper.loadNameplate(nameplateView, sender.getNameplate_url());
        nicknameText.setText(sender.getNickname());
        descText.setText(currentGift.getContent());
        if (clickVisible) {
            clickText.setVisibility(View.VISIBLE);
        } else {
            clickText.setVisibility(View.INVISIBLE);
        }
        // Recommended-hot gifts get their own background, the sender's noble frame and a different
        // avatar stroke; others hide the frame.
        if (currentGift.isRecommendHot()) {
            bgView.setImageResource(R.mipmap.bg_station_recommend_hot);
            nobleBgView.setVisibility(View.VISIBLE);
            imageLoader.loadImage(sender.getNoble_frame_url(), nobleBgView);
            avatarView.setStrokeColor(0xFFFFF18D);
        } else {
            bgView.setImageResource(R.mipmap.bg_station_gift);
            nobleBgView.setVisibility(View.GONE);
            avatarView.setStrokeColor(0xFFCF2DE6);
        }
        avatarView.invalidate();

        //描述文字长度
        int descWidth = (int) descText.getPaint().measureText(descText.getText().toString());
        int clickWidth = (int) clickText.getPaint().measureText(clickText.getText().toString());
        MLog.i("ansen", "descWidth:" + descWidth + " clickWidth:" + clickWidth);

        // The width is the measured text plus 140 dp of fixed content. For example, description
        // 300 px plus prompt 100 px plus 420 px (if dp2px(140) gives 420) makes 820 px. The view
        // must already have layout params from a parent, since they are read and resized here.
        int totalWidth = descWidth + clickWidth + DisplayHelper.dp2px(140);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = totalWidth;
        setLayoutParams(layoutParams);


        setVisibility(View.VISIBLE);
        int screenWidth = DisplayHelper.getWidthPixels();
        // Starts just past the right edge and ends the banner's full width left of zero, so it
        // enters and leaves completely; with a 1080 px screen and 820 px width it moves from 1080
        // to -820 over ten seconds.
        TranslateAnimation animation = new TranslateAnimation(screenWidth, -totalWidth, 0, 0);
        animation.setDuration(10000);
        animation.setAnimationListener(this);
        startAnimation(animation);
    }

    public void setCallBack(GiftCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        setVisibility(View.GONE);
        // Chains playback: visibility is GONE first, so the visibility guard in showNext lets the
        // next gift through.
        if (pendingGifts.size() > 0) {
            showNext();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public interface GiftCallback {
        void onGiftClick(Gift gift);
    }

    public synchronized void enqueue(Gift gift) {
        pendingGifts.add(gift);
    }

    public synchronized Gift dequeue() {
        // An empty queue yields null, which showNext treats as nothing to show.
        return pendingGifts.size() > 0 ? pendingGifts.remove(0) : null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (nameplateView != null) {
            // Stops the nameplate animation when the banner leaves the window, so it does not keep
            // playing while detached.
            nameplateView.stopAnimation(true);
        }
    }
}
