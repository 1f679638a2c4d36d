/*
 * Drives the voice-tag screen in two steps: getOption asks the server for the current user's
 * options and keeps the text to read and the audio settings, then uploadAudio sends a recording as
 * Base64 with its length. The view hears only of successful answers, and the upload's answer
 * replaces the signed-in user in RuntimeData.
 */
package com.module.subinfo.audiotag;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AudioConfig;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

import core.RequestPresenter;
import ui.BaseView;

/**
 * The voice tag: asks the server what to read and for how long, and uploads the recording.
 */
public class AudioTagPresenter extends RequestPresenter {
    private final AudioTagView view;
    /**
     * Starts empty, so getTitle gives an empty string rather than null before getOption answers.
     */
    private String title = "";
    /**
     * Null until getOption succeeds; callers must check it before reading the allowed length.
     */
    private AudioConfig audioConfig;

    public AudioTagPresenter(AudioTagView view) {
        this.view = view;
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    public void getOption() {
        Map<String, Object> fields = new HashMap<>();
        // The signed-in user's id is sent as text under userId.
        fields.put("userId", String.valueOf(getCurrentUser().getId()));
        HTTPCaller.Instance().post("/api/app/getUserOptions", fields, UserOptionP.class, new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP data) {
                // A failed or refused answer leaves title and audioConfig as they were, and the
                // view is not told.
                if (checkCallbackData(data, true) && data.isSuccess()) {
                    title = data.getAudio_title();
                    audioConfig = data.getAudio_config();
                    view.getOptionSuccess();
                }
            }
        });
    }

    public String getTitle() {
        return title;
    }

    public AudioConfig getAudioConfig() {
        return audioConfig;
    }

    /**
     * Uploads the recording with its length in milliseconds; the answer is the user with the new
     * voice tag.
     */
    public void uploadAudio(String path, long duration) {
        view.showProgress();
        Map<String, Object> fields = new HashMap<>();
        // The whole file is read into one Base64 string in the request body, so a long recording
        // makes a large request.
        fields.put("audio", FileUtil.toBase64(path));
        fields.put("duration", duration);
        HTTPCaller.Instance().post("/api/users/audio", fields, User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (checkCallbackData(user, true) && user.isSuccess()) {
                    RuntimeData.getInstance().setUser(user);
                    // The error_reason of a successful answer is passed on as the server's message
                    // about the recording.
                    view.onSubmitSuccess(user.getError_reason());
                }
            }
        });
    }
}
