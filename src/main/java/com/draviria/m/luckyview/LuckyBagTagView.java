/*
 * Floating lucky-bag badge that shows the pending bag count, the current bag's icon, and either
 * its description or a countdown until it can be grabbed. It owns a LuckyBagController created
 * with itself as the LuckyBagView; incoming bags pass through playBagAnimation, updateBag or
 * setBags into the controller, which calls back refresh and showBag. showBag is forwarded to a
 * LuckyBagAnimView that shares the same controller once setAnimLayout is called. release cancels
 * the timer, releases the overlay and drops the controller, after which most entry points return
 * early.
 */
package com.draviria.m.luckyview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.LuckyBag;
import com.app.svga.SVGAImageView;
import com.draviria.m.luckybag.R;

import app.voicecall.DurationFormatter;

import java.util.List;

import listener.NormalClickListener;

import core.EmoticonParser;

import luckytag.LuckyBagController;
import luckytag.LuckyBagView;

public class LuckyBagTagView extends RelativeLayout implements LuckyBagView {

    public AnsenTextView numView;
    public AnsenTextView descriptionView;
    public SVGAImageView bagView;

    public BagCallBack callBack;

    public LuckyBagAnimView animLayout;

    public CountDownTimer countDownTimer;
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Passes the controller's current bag to the callback, not a captured one; clicks with
            // no bag or callback do nothing.
            if(callBack != null && controller != null){
                LuckyBag bag = controller.getCurrentBag();
                if (bag != null) {
                    callBack.onBagClick(bag);
                }
            }
        }
    };

    public LuckyBagController controller = new LuckyBagController(this);
    public EmoticonParser imageLoader = new EmoticonParser(-1);

    public LuckyBagTagView(Context context) {
        this(context, null);
    }

    public LuckyBagTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public synchronized void refresh(boolean playAnim) {
        if(this.controller == null){
            return;
        }
        LuckyBag bag = this.controller.getCurrentBag();
        if (bag == null || this.controller.getBagCount() < 1) {
            this.setVisibility(View.GONE);
            this.controller.reset();
            cancelCountdown();
            return;
        }
        this.setVisibility(View.VISIBLE);
        if (this.numView != null) {
            this.numView.setVisibility(View.VISIBLE);
            this.numView.setText(this.formatNum(this.controller.getBagCount()));
        }
        // 播放动画且还有其他福袋时只更新数量
        if (playAnim && this.controller.getBagCount() > 1) {
            return;
        }

        // rob_at of 0 shows the active icon and description at once; any other value shows the
        // inactive icon and starts a countdown.
        if (bag.getRob_at() == 0L) {
            cancelCountdown();
            this.descriptionView.setText(bag.getDescription());
            if(bagView != null) {
                this.imageLoader.displayImage(bag.getActive_icon_url(), this.bagView, -1);
            }
        } else {
            if(bagView != null) {
                this.imageLoader.displayImage(bag.getIcon_url(), this.bagView, -1);
            }
            this.startCountdown(bag);
        }
    }

    public synchronized void updateBag(LuckyBag bag) {
        if (bag == null) {
            return;
        }
        // Bags with status 0 or 5 are not passed to the controller.
        if (bag.getStatus() != 0 && bag.getStatus() != 5) {
            if(this.controller != null){
                this.controller.updateBag(bag);
            }
        }
    }

    public final void startCountdown(LuckyBag bag) {
        cancelCountdown();
        long currentTime = bag.getCurrent_at();
        // Times are in seconds; e.g. rob_at 1000 and current_at 940 give a 60000ms timer ticking
        // every second, while a gap of zero or less shows the ready state at once.
        long countdown = bag.getRob_at() - currentTime;
        if (countdown > 0) {
            countDownTimer = new CountDownTimer(countdown*1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if(descriptionView != null) {
                        long tick = millisUntilFinished / 1000;
                        if(tick < 1){
                            tick = 0;
                        }
                        descriptionView.setText(DurationFormatter.format(tick));
                    }
                }

                @Override
                public void onFinish() {
                    if(controller == null){
                        return;
                    }
                    // Reads the controller's current bag at finish time, which may differ from the
                    // bag the timer started with.
                    LuckyBag bag = controller.getCurrentBag();
                    if(callBack != null) {
                        callBack.onBagReady(bag);
                    }

                    if(descriptionView != null) {
                        descriptionView.setText(bag.getDescription());
                    }
                    if(bagView != null) {
                        imageLoader.displayImage(bag.getActive_icon_url(), bagView, -1);
                    }
                }
            }.start();
        } else {
            if (this.descriptionView != null) {
                this.descriptionView.setText(bag.getDescription());
            }
            if(bagView != null) {
                this.imageLoader.displayImage(bag.getActive_icon_url(), this.bagView, -1);
            }
        }
    }

    public final void cancelCountdown(){
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    public synchronized void playBagAnimation(LuckyBag bag) {
        if (bag == null) {
            return;
        }
        // Bags not flagged to animate are queued; the animation starts for flagged bags or when
        // rob_at is 0.
        if (!bag.isPlayAnimation() && controller != null) {
            controller.addBag(bag);
        }

        if (bag.isPlayAnimation() || bag.getRob_at() == 0){
            if(controller != null) {
                controller.startAnim(bag);
            }
        }
    }

    @Override
    public void showBag(LuckyBag bag) {
        if(animLayout != null){
            animLayout.showBag(bag);
        }
    }

    /**
     * Clears the controller first; an empty or null list then refreshes, which hides the badge.
     */
    public void setBags(List<LuckyBag> bags){
        if(controller == null){
            return;
        }
        controller.reset();
        if(bags == null || bags.isEmpty()){
            refresh(false);
            return;
        }
        controller.setBags(bags);
    }

    public void release(){
        cancelCountdown();
        if(animLayout != null){
            animLayout.release();
        }
        if(controller != null){
            controller.reset();
            controller.release();
            controller = null;
        }
    }

    /**
     * Shares this view's controller with the overlay, so it must be called before release nulls
     * the controller.
     */
    public void setAnimLayout(LuckyBagAnimView animLayout) {
        this.animLayout = animLayout;
        if(this.animLayout != null){
            this.animLayout.setController(controller);
        }
    }

    /**
     * Counts above 99 show as 99+; e.g. 150 becomes 99+, 99 stays 99.
     */
    public final String formatNum(int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }


    public final void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_lucky_bag_view, this, true);
        numView = (AnsenTextView) view.findViewById(R.id.tv_lucky_num);
        descriptionView = (AnsenTextView) view.findViewById(R.id.tv_lucky_description);
        bagView = (SVGAImageView) view.findViewById(R.id.svga_bag);
        view.setOnClickListener(clickListener);
    }

    public void setCallBack(BagCallBack callBack) {
        this.callBack = callBack;
    }

    public interface BagCallBack{
        void onBagClick(LuckyBag bag);

        void onBagReady(LuckyBag bag);
    }
}
