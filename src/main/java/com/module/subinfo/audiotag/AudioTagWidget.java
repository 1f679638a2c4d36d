/*
 * Records a voice tag. On start the presenter loads the options, and getOptionSuccess shows the
 * title and applies minimum and maximum durations to the VoiceRecordView. The record listener
 * keeps the path and length of the latest recording, clearing them on start, cancel or a too-short
 * take. A finished recording goes to the presenter for upload, and recording is refused while a
 * call is being placed. onSubmitSuccess closes the page and shows the message shortly afterwards.
 */
package com.module.subinfo.audiotag;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.calldialog.CallStateManager;
import com.app.listener.ViewClickListener;
import com.app.callback.VoiceListener;
import com.module.editinfo.R;
import com.bravatro.kiwi.view.VoiceRecordView;

import mvp.BasePresenter;

/**
 * 语音标签录制
 */
public class AudioTagWidget extends BaseWidget implements AudioTagView {

    /**
     * Created lazily in getPresenter; onAfterCreate, getOptionSuccess and the record-complete
     * callback call into it.
     */
    private AudioTagPresenter audioTagPresenter;  //P层
    private TextView contentView;
    private TextView changeView;
    private VoiceRecordView voiceRecordView;
    /**
     * Path and length of the last completed take; reset to empty and 0 whenever a take starts, is
     * cancelled or is too short.
     */
    private String audioUrl;
    private long audioDuration;


    public AudioTagWidget(Context context) {
        super(context);
    }

    public AudioTagWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioTagWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_audio_tag);
        voiceRecordView = (VoiceRecordView) findViewById(R.id.voice_record_view);
        contentView =  (TextView) findViewById(R.id.tv_content);
        changeView =  (TextView) findViewById(R.id.tv_change);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        audioTagPresenter.getOption();
    }

    @Override
    protected void addViewAction() {
        changeView.setOnClickListener(changeClickListener);
        voiceRecordView.setVoiceListener(voiceListener);

    }

    @Override
    public BasePresenter getPresenter() {
        if (null == audioTagPresenter){
            audioTagPresenter = new AudioTagPresenter(this);
        }
        return audioTagPresenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != voiceRecordView) {
            // Releases the recorder's resources; the null check covers a widget whose view lookup
            // left the field null.
            voiceRecordView.release();
        }
    }

    @Override
    public void onSubmitSuccess(final String content) {
        // The toast is posted 300 ms later on a new Handler while finish runs right away, so the
        // message appears after the page starts closing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(content);
            }
        }, 300);
        finish();
    }

    private ViewClickListener changeClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if(v.getId() == R.id.tv_change) {
                // The change button just reapplies the presenter's current title and limits; it
                // starts no new request here.
                getOptionSuccess();
            }
        }
    };

    VoiceListener voiceListener = new VoiceListener() {
        @Override
        public void onRecordStart() {
            audioUrl = "";
            audioDuration = 0;
        }

        @Override
        public void onRecordCancel() {
            audioUrl = "";
            audioDuration = 0;

        }

        @Override
        public boolean canRecord() {
            // Recording is refused whenever CallStateManager reports a call being placed.
            return  !CallStateManager.getInstance().isCalling();
        }

        @Override
        public void onRecordComplete(String path,long audioTime) {
            audioUrl = path;
            audioDuration = audioTime;
            // The stored path and length go straight to the presenter for upload.
            audioTagPresenter.uploadAudio(audioUrl,audioDuration);
        }

        @Override
        public void onRecordTooShort(int mSecond) {
            // mSecond is formatted into the too-short message.
            showToast(getString(R.string.audio_tag_too_short, mSecond));
            audioUrl = "";
            audioDuration = 0;
        }

        @Override
        public void onRecordError(String path) {

        }
    };


    @Override
    public void getOptionSuccess() {
        final String title = audioTagPresenter.getTitle();
        contentView.setText(title);
        // Without an audio config only the title is updated and the recorder keeps its own limits.
        if(audioTagPresenter.getAudioConfig() == null) {
            return;
        }
        if(audioTagPresenter.getAudioConfig().getMin_duration() > 0){
            // Limits from the config are multiplied by 1000 before being set, e.g. a min_duration
            // of 3 becomes 3000; zero or negative values leave the current limit untouched.
            voiceRecordView.setMinAudioTime(audioTagPresenter.getAudioConfig().getMin_duration()*1000);
        }
        if(audioTagPresenter.getAudioConfig().getMax_duration() > 0){
            voiceRecordView.setMaxAudioTime(audioTagPresenter.getAudioConfig().getMax_duration()*1000);
        }
    }

    public void close() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: the page closes and the base class never sees the key.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
