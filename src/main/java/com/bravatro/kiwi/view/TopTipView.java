package com.bravatro.kiwi.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.Notify;
import com.bravatro.kiwi.R;

import app.api.EmoticonRepository;
import core.EmoticonParser;

/**
 * A notification across the top of the screen for a few seconds: the sender's avatar, a title and
 * the text. A tap opens the notification's address, or the chat with its sender.
 */
public class TopTipView extends FrameLayout {
    private static final long SHOW_MILLIS = 3000;

    public TopTipView(Context context) {
        super(context);
    }

    /**
     * Builds the tip from the layout and puts it over the top of the activity's content.
     */
    public void attach(int layout, Activity activity) {
        LayoutInflater.from(getContext()).inflate(layout, this, true);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void showNotify(final Notify notify) {
        new EmoticonParser(R.mipmap.icon_default_avatar).loadImage(notify.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
        ((TextView) findViewById(R.id.tv_title)).setText(notify.getTitle());
        ((TextView) findViewById(R.id.tv_content)).setText(notify.getContent());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (!TextUtils.isEmpty(notify.getClient_url())) {
                    EmoticonRepository.getRouter().openUrl(notify.getClient_url());
                } else if (notify.getSender_id() > 0) {
                    EmoticonRepository.getRouter().openChatWithUser(notify.getSender_id());
                }
            }
        });
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, SHOW_MILLIS);
    }

    public boolean isTipShowing() {
        return getParent() != null;
    }

    private void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
