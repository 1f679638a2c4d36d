/*
 * Builds a row of six buttons that forward taps to a Callback, then redraws their labels and
 * visibility from the call each time bindCallData runs. The toggle labels name the action a tap
 * would take, derived from the call's mute and speaker flags, and the camera and switch buttons
 * hide for audio calls. The row's visibility combines the call's accept state with the immersive
 * flag that setImmersive stores. Only setDialogNarrowVisible sets the minimize button's
 * visibility. setCallBack must run before any tap.
 */
package com.app.calldialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.AgoraDialog;

/**
 * The buttons of a connected call: microphone, speaker, camera, switch camera, gift and minimize.
 * The camera buttons are only for video calls.
 */
public class VideoFunctionView extends CallPartView {
    private Callback callback;
    private final TextView micButton;
    private final TextView speakerButton;
    private final TextView cameraButton;
    private final TextView switchButton;
    private final TextView floatButton;
    /**
     * Kept so that every bindCallData keeps the row hidden while immersive, whatever the call's
     * state.
     */
    private boolean immersive;

    public interface Callback {
        void onMicToggle();

        void onSpeakerToggle();

        void onGiftClick();

        void onVideoToggle();

        void onSwitchCamera();

        void onFloatClick();
    }

    public VideoFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The three toggles start with empty labels until bindCallData fills them.
        micButton = addButton("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onMicToggle();
            }
        });
        speakerButton = addButton("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSpeakerToggle();
            }
        });
        cameraButton = addButton("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onVideoToggle();
            }
        });
        switchButton = addButton("翻转", new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSwitchCamera();
            }
        });
        addButton("礼物", new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onGiftClick();
            }
        });
        floatButton = addButton("小窗", new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onFloatClick();
            }
        });
        // The row's width is shared: each button as wide as its text and an even part of the rest.
        for (int i = 0; i < getChildCount(); i++) {
            // setPadding takes pixels, not density units.
            getChildAt(i).setPadding(0, 8, 0, 8);
            getChildAt(i).setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setCallBack(Callback callback) {
        this.callback = callback;
    }

    public void bindCallData(AgoraDialog dialog) {
        // Example: an accepted call shows the row unless immersive is true; a call not yet
        // accepted hides it either way.
        setVisibility(dialog.isAccept() && !immersive ? VISIBLE : GONE);
        // A muted microphone shows the unmute label.
        micButton.setText(dialog.isMuteAudio() ? "开麦" : "静音");
        speakerButton.setText(dialog.isSpeakerOpen() ? "听筒" : "免提");
        cameraButton.setText(dialog.isMuteVideo() ? "开摄像头" : "关摄像头");
        cameraButton.setVisibility(dialog.isAudio() ? GONE : VISIBLE);
        switchButton.setVisibility(dialog.isAudio() ? GONE : VISIBLE);
    }

    public void setDialogNarrowVisible(boolean visible) {
        // bindCallData never changes this button, so its visibility survives rebinding.
        floatButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * In immersive mode the buttons hide; a tap on the screen brings them back.
     */
    public void setImmersive(AgoraDialog dialog, boolean immersive) {
        this.immersive = immersive;
        // Rebinding with the given call applies the new flag at once.
        bindCallData(dialog);
    }
}
