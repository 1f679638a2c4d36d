package inputhelper;

import com.app.model.protocol.bean.EmoticonImage;
import com.braletia.chatinput.ChatInput2;
import com.chat.topicgroup.ChatTopicGroupActivityDialog;

import chatcore.ChatPresenter;

/**
 * The handling of the input bar's events that a screen leaves to it: the topic button opens the
 * chat helpers' sheet for the other side, a picked emoticon is sent; the others are the defaults
 * of ChatInput2.ChatInputCallback, which do nothing.
 */
public class ChatInputHelper {
    public static void handleKeyboardHidden(ChatInput2.ChatInputCallback callback) {
    }

    public static void handleInputReady(ChatInput2.ChatInputCallback callback) {
    }

    public static void handleEmoticonSelected(ChatPresenter presenter, EmoticonImage image) {
        presenter.sendEmoticon(image);
    }

    public static void handleEmoticonRefreshing(ChatInput2.ChatInputCallback callback, boolean refreshing) {
    }

    public static void handleTopicClick(ChatPresenter presenter) {
        presenter.getRouter().openActivityWithData(ChatTopicGroupActivityDialog.class, presenter.getPeer());
    }

    public static void handleRedPacketEnded(ChatInput2.ChatInputCallback callback) {
    }
}
