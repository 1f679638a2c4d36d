package views;

import ui.BaseView;

/**
 * What the greeting presenter asks of its dialog.
 */
public interface SayVoiceHelloView extends BaseView {
    default void hideProgress() {
        requestDataFinish();
    }

    /**
     * A greeting of the type (0 text, 4 voice) was sent.
     */
    void onSendSuccess(int type);

    /**
     * True while there is no voice greeting yet to pick (one has to be recorded).
     */
    void onRecordStateChanged(boolean isRecording);

    /**
     * The free chats left; the dialog shows no count.
     */
    default void updateFreeChatNum(int num) {
    }
}
