/*
 * Plays member entry banners one at a time. setData queues each MemberGroup that has a sender, and
 * starts playback right away only when no animation is attached. showNext polls the queue,
 * rebuilds the child layout for that sender, fills it and starts the entry animation.
 * onAnimationEnd hides the view and chains to the next queued entry. The queue and the currently
 * inflated child views are shared by these steps. clearQueue and release drop waiting entries,
 * while pause only stops the animation and hides the view.
 */
package com.draviria.groupchat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.views.LevelView;
import com.draviria.groupchat.R;

import java.util.LinkedList;

public class MemberComingView extends ConstraintLayout implements Animation.AnimationListener {

    private ImageLoader imageLoader = new ImageLoader(-1);
    /**
     * FIFO of entries waiting to play: offer appends at the tail and poll takes from the head.
     */
    private LinkedList<MemberGroup> queue = new LinkedList<>();
    private View layoutView;
    private LevelView levelView;
    private TextView nameView, contentView;
    private ImageView nobleIconView;

    public MemberComingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MemberComingView(Context context) {
        this(context, null);
    }

    public MemberComingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setData(MemberGroup memberGroup) {
        if (memberGroup == null || memberGroup.getSender() == null) {
            return;
        }
        queue.offer(memberGroup);

        // While an animation is attached, a new entry only waits in the queue and is picked up
        // later by onAnimationEnd.
        if (getAnimation() == null) {
            showNext();
        }
    }

    private void showNext() {
        //取出队列中的下一个消息
        MemberGroup memberGroup = queue.poll();
        // An empty queue means there is nothing to show, so no animation starts.
        if (memberGroup == null) {
            return;
        }

        User user = memberGroup.getSender();
        // The layout is inflated before binding, so levelView, nameView and the other fields point
        // at the new child's views.
        inflateLayout(user);

        levelView.setLevel(user.getFortune_level_info());
        nameView.setText(user.getNickname());
        // A sender with a noble icon gets the content alone. Anyone else gets the nickname
        // prefixed, e.g. nickname "A" and content "hi" give "A:hi".
        if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
            contentView.setText(memberGroup.getContent());
        } else {
            contentView.setText(user.getNickname() + ":" + memberGroup.getContent());
        }
        imageLoader.load(user.getNoble_icon_url(), nobleIconView);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.member_group_anim);
        // This view is the listener, so the animation's start makes it visible and its end hides
        // it and plays the next entry.
        animation.setAnimationListener(this);
        startAnimation(animation);
    }

    /**
     * 实例化布局
     * @param user
     */
    private void inflateLayout(User user) {
        // Only one entry layout is attached at a time: the previous child is removed before the
        // new one is added.
        if (layoutView != null) {
            removeView(layoutView);
        }

        // The layout is chosen by the same noble-icon test that showNext uses for the content
        // text.
        int layout = R.layout.layout_member_comming;
        if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
            layout = R.layout.layout_noble_member_comming;
        }

        // The layout is inflated without a parent and then added as this view's child. Both
        // layouts are expected to carry the four ids looked up below.
        layoutView = LayoutInflater.from(getContext()).inflate(layout, null);
        addView(layoutView);

        levelView = layoutView.findViewById(R.id.lv_fortune);
        nameView = layoutView.findViewById(R.id.tv_name);
        contentView = layoutView.findViewById(R.id.tv_content);
        nobleIconView = layoutView.findViewById(R.id.iv_noble);
    }

    public void clearQueue() {
        // Stops the entry now playing and drops every waiting entry.
        clearAnimation();
        if (queue != null) {
            queue.clear();
        }
    }

    /**
     * The screen went to the back: the entry playing stops, those waiting stay.
     */
    public void pause() {
        clearAnimation();
        setVisibility(INVISIBLE);
    }

    public void release() {
        clearQueue();
    }

    @Override
    public void onAnimationStart(Animation animation) {
        setVisibility(VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        setVisibility(INVISIBLE);
        // Playback is chained: each finished animation starts the next queued entry until the
        // queue is empty.
        if (queue.size() > 0) {
            showNext();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
