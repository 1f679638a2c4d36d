package inputhelper;

import com.app.model.protocol.bean.EmoticonImage;
import com.braletia.chatinput.ChatInput2;

/**
 * The default handling of the input bar's events that a screen leaves to it: the defaults of
 * ChatInput2.ChatInputCallback, which do nothing.
 */
public class ChatInputHelper {
    public static void handleKeyboardHidden(ChatInput2.ChatInputCallback callback) {
    }

    public static void handleInputReady(ChatInput2.ChatInputCallback callback) {
    }

    public static void handleEmoticonSelected(ChatInput2.ChatInputCallback callback, EmoticonImage image) {
    }

    public static void handleEmoticonRefreshing(ChatInput2.ChatInputCallback callback, boolean refreshing) {
    }

    public static void handleTopicClick(ChatInput2.ChatInputCallback callback) {
    }

    public static void handleRedPacketEnded(ChatInput2.ChatInputCallback callback) {
    }
}
