package api;

import android.util.Base64;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ChatHistoryP;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.UploadP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;

import com.app.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import executor.ExecutorHolder;

/**
 * The app's chat client: sends messages and files, reads a chat's history and the quick replies,
 * and stores each message the push connection brings before telling the chat in front.
 */
public class ChatModel {
    private static ChatModel instance;
    private ChatListener chatListener;

    /**
     * An open chat, told of what arrives.
     */
    public interface ChatListener {
        void onMessageReceived(ChatMsgDM message);

        void onInterAction(InterAction interAction);
    }

    public static synchronized ChatModel getInstance() {
        if (instance == null) {
            instance = new ChatModel();
        }
        return instance;
    }

    /**
     * The chat in front, which hears what arrives.
     */
    public void setChatListener(ChatListener listener) {
        chatListener = listener;
    }

    /**
     * A message pushed to this user: it is stored, then the open chats hear of it.
     */
    public void onChatReceived(Chat chat) {
        ChatMsgDM message = ChatMsgDM.fromChat(chat);
        message.create();
        if (chatListener != null) {
            chatListener.onMessageReceived(message);
        }
    }

    public void onInterAction(InterAction interAction) {
        if (chatListener != null) {
            chatListener.onInterAction(interAction);
        }
    }

    /**
     * The answer is the message as the server stored it, with its id and time.
     */
    public void sendMessage(ChatMsgDM message, RequestDataCallback<Chat> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("receiver_id", message.getReceiver_id());
        fields.put("type", message.getType());
        fields.put("content", message.getContent());
        HTTPCaller.Instance().post("/api/chat/send", fields, Chat.class, callback);
    }

    /**
     * The messages with the user before the time (ms; 0 for the newest).
     */
    public void loadHistory(int userId, long before, RequestDataCallback<ChatHistoryP> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("user_id", userId);
        fields.put("before", before);
        HTTPCaller.Instance().post("/api/chat/history", fields, ChatHistoryP.class, callback);
    }

    /**
     * Tells the user that this one started (status 1) or stopped (0) typing, recording or picking
     * a picture.
     */
    public void sendInputStatus(int userId, String type, int status) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("user_id", userId);
        fields.put("type", type);
        fields.put("status", status);
        HTTPCaller.Instance().post("/api/chat/input_status", fields, com.app.model.protocol.BaseProtocol.class, null);
    }

    /**
     * Sends a file; the answer tells its address. A file that can't be read gets no answer.
     */
    public void uploadFile(String path, RequestDataCallback<UploadP> callback) {
        Map<String, Object> fields = new HashMap<>();
        try {
            fields.put("data", Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP));
        } catch (Exception e) {
            callback.dataCallback(null);
            return;
        }
        fields.put("name", new File(path).getName());
        HTTPCaller.Instance().post("/api/upload", fields, UploadP.class, callback);
    }

    /**
     * Where a voice message's file is kept once fetched.
     */
    public File audioFile(String url) {
        return new File(FileUtil.getCachePath(), "audio_" + Integer.toHexString(url.hashCode()));
    }

    /**
     * Fetches a voice message's file into the cache, in the background; the callback hears on
     * the main thread whether it came.
     */
    public void downloadAudio(final String url, final RequestDataCallback<Boolean> callback) {
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File file = audioFile(url);
                File part = new File(file.getPath() + ".part");
                boolean done;
                try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(part)) {
                    in.transferTo(out);
                    done = part.renameTo(file);
                } catch (Exception e) {
                    done = false;
                }
                final boolean loaded = done;
                ExecutorHolder.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.dataCallback(loaded);
                    }
                });
            }
        });
    }

    /**
     * The user's quick replies of a type (text or audio) for a scene.
     */
    public void loadQuickReplies(String type, String scene, RequestDataCallback<QuickReplyListP> callback) {
        loadQuickReplies(type, scene, 1, callback);
    }

    public void loadQuickReplies(String type, String scene, int page, RequestDataCallback<QuickReplyListP> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("type", type);
        fields.put("scene", scene);
        fields.put("page", page);
        HTTPCaller.Instance().post("/api/chat/quick_replies", fields, QuickReplyListP.class, callback);
    }
}
