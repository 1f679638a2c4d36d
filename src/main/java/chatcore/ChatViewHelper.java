package chatcore;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.RedPacketProgress;

/**
 * The default handling of the ChatView events that a screen leaves to it: nothing beyond what the
 * presenter already did (the list is refreshed through refreshMessages).
 */
public class ChatViewHelper {
    public static void handleSendSuccess(ChatView view) {
    }

    public static void handleRedPacketProgress(ChatView view, RedPacketProgress progress) {
    }

    public static void handleTypeChanged(ChatView view, int inputType) {
    }

    public static void handleTopicShown(ChatView view, String text) {
    }

    public static void handleRefreshDone(ChatView view, boolean hasMore) {
    }

    public static void handleVideoStatus(ChatView view, boolean isVideoTalk) {
    }

    public static void handleLoveTree(ChatView view, LoveTree loveTree) {
    }

    public static void handleMessageSent(ChatView view, ChatMsgDM message) {
    }

    public static void handleMessageReceived(ChatView view, ChatMsgDM message) {
    }

    public static void handleQuickRepliesLoaded(ChatView view) {
    }

    public static void handleKeyboardToggled(ChatView view, boolean keyboardShown) {
    }
}
