/*
 * Holds one peer's chat in an in-memory list that mirrors the local store. The server's history
 * fills the store, and sends and pushed messages extend the list. loadData shows the stored newest
 * page at once, then asks the server for the peer and its history; loadMoreMessages puts older
 * pages in front. Sends add a message only after the server returns it. Each change ends in an
 * abstract show hook that the subclass maps onto its screen, and ChatModel's shared instance
 * carries the requests, uploads, audio cache and pushes.
 */
package chatcore;

import android.text.TextUtils;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ChatHistoryP;
import com.app.model.protocol.UploadP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.User;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import api.ChatModel;
import core.RequestPresenter;
import json.JsonUtil;

/**
 * A chat with one other user (the system chat's and the one-to-one chat's): the other user, the
 * messages from the local store filled from the server's history, sending, and voice files. The
 * subclass tells its screen what changed.
 */
public abstract class PeerChatPresenter extends RequestPresenter implements ChatModel.ChatListener {
    /**
     * Rows read from the store per page; ChatPresenter compares each older page with it to decide
     * whether more may follow.
     */
    protected static final int PAGE_SIZE = 20;
    protected final ChatModel chatModel = ChatModel.getInstance();
    /**
     * Oldest first: history is inserted at index 0 and new messages are appended. The adapter
     * reads this same list through getMessages.
     */
    protected final List<ChatMsgDM> messages = new ArrayList<>();
    /**
     * Audio URLs that have a download in flight; an entry lasts from downloadAudio until its
     * callback, and isDownloading reads the set.
     */
    private final Set<String> downloading = new HashSet<>();
    /**
     * The peer's id; the store files this chat's messages under its negation, -userId.
     */
    protected int userId;
    /**
     * Set only by a successful /api/chat/user answer in loadData, and null before that.
     */
    protected User user;

    /**
     * The messages changed: the list shows them and goes to the end.
     */
    protected abstract void showMessages();

    protected abstract void showPeer(User user);

    protected abstract void showReceived(ChatMsgDM message);

    protected abstract void showOlder(int count);

    protected abstract void onAudioLoaded(int position, boolean loaded);

    /**
     * The server's history added messages to the store.
     */
    protected void showStored() {
        showMessages();
    }

    protected void showSent(ChatMsgDM message) {
        showMessages();
    }

    public List<ChatMsgDM> getMessages() {
        return messages;
    }

    public ChatMsgDM getMessage(int position) {
        // Out-of-range positions, including -1, give null instead of throwing.
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    /**
     * The picture messages up to the time (ms).
     */
    public List<ChatMsgDM> getImageMessages(long time) {
        List<ChatMsgDM> images = new ArrayList<>();
        for (ChatMsgDM message : messages) {
            // The time bound is inclusive, and the result keeps list order, oldest first.
            if (message.isImage() && message.getCreated_at() <= time) {
                images.add(message);
            }
        }
        return images;
    }

    /**
     * The other user, and the newest messages: those stored here at once, then those the server
     * has that are not.
     */
    public void loadData() {
        // The stored page is shown before any request goes out, so the screen has content while
        // the network answers.
        messages.clear();
        messages.addAll(ChatMsgDM.findPage(-userId, 0, PAGE_SIZE));
        showMessages();
        post("/api/chat/user", User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User answer) {
                if (checkCallbackData(answer, true) && answer.isSuccess()) {
                    user = answer;
                    showPeer(answer);
                }
            }
        });
        chatModel.loadHistory(userId, 0, new RequestDataCallback<ChatHistoryP>() {
            @Override
            public void dataCallback(ChatHistoryP answer) {
                if (store(answer) > 0) {
                    // Reads at least as many rows as are shown, so pages added by loadMoreMessages
                    // are not cut back to one; with 45 shown it reads 45, with 8 shown it reads
                    // 20.
                    List<ChatMsgDM> newest = ChatMsgDM.findPage(-userId, 0, Math.max(PAGE_SIZE, messages.size()));
                    messages.clear();
                    messages.addAll(newest);
                    showStored();
                }
            }
        });
    }

    /**
     * The page before the oldest message shown: the server's are stored first.
     */
    public void loadMoreMessages() {
        // The first element is the oldest, so its created_at becomes the cursor; an empty list
        // gives 0.
        final long oldest = messages.isEmpty() ? 0 : messages.get(0).getCreated_at();
        chatModel.loadHistory(userId, oldest, new RequestDataCallback<ChatHistoryP>() {
            @Override
            public void dataCallback(ChatHistoryP answer) {
                // The count is ignored and the store is read either way, so a failed request still
                // shows older rows already stored.
                store(answer);
                List<ChatMsgDM> older = ChatMsgDM.findPage(-userId, oldest, PAGE_SIZE);
                messages.addAll(0, older);
                // Runs before showOlder whether or not the server answered well.
                getBaseView().requestDataFinish();
                showOlder(older.size());
            }
        });
    }

    private int store(ChatHistoryP answer) {
        int stored = 0;
        if (answer != null && answer.isSuccess() && answer.getChats() != null) {
            for (Chat chat : answer.getChats()) {
                // Ids already in the store are skipped, so a page fetched twice is not saved
                // twice; the count covers only new rows, and a null or failed answer gives 0.
                if (!ChatMsgDM.exists(chat.getId())) {
                    ChatMsgDM.fromChat(chat).create();
                    stored++;
                }
            }
        }
        return stored;
    }

    @Override
    public void onMessageReceived(ChatMsgDM message) {
        // ChatModel holds one listener, and messages for every chat reach it; only those filed
        // under -userId join this list.
        if (message.getGroupId() == -userId) {
            messages.add(message);
            showReceived(message);
        }
    }

    public void sendTextMessage(String text) {
        Content content = new Content();
        content.setContent(text);
        send(ChatMsgDM.TYPE_TEXT, JsonUtil.toJSONString(content));
    }

    public void sendGame(int type) {
        send(type, "{}");
    }

    public void sendImages(List<LocalMedia> images) {
        for (LocalMedia image : images) {
            // The compressed file is used when its path is non-empty.
            String path = TextUtils.isEmpty(image.getCompressPath()) ? image.getPath() : image.getCompressPath();
            // A 1080 by 1920 picture is sent with the size "1080X1920".
            sendImage(path, image.getWidth() + "X" + image.getHeight());
        }
    }

    /**
     * scaling: the picture's size, "WxH".
     */
    public void sendImage(String path, final String scaling) {
        upload(path, new RequestDataCallback<UploadP>() {
            @Override
            public void dataCallback(UploadP answer) {
                Image image = new Image();
                image.setBig_url(answer.getUrl());
                image.setScaling(scaling);
                send(ChatMsgDM.TYPE_IMAGE, JsonUtil.toJSONString(image));
            }
        });
    }

    /**
     * duration: the recording's length in ms.
     */
    public void sendAudio(String path, final long duration) {
        upload(path, new RequestDataCallback<UploadP>() {
            @Override
            public void dataCallback(UploadP answer) {
                Audio audio = new Audio();
                audio.setAudio_url(answer.getUrl());
                audio.setDuration(duration);
                send(ChatMsgDM.TYPE_AUDIO, JsonUtil.toJSONString(audio));
            }
        });
    }

    /**
     * then runs only when the upload answer passes the check and reports success; otherwise
     * nothing is sent.
     */
    private void upload(String path, final RequestDataCallback<UploadP> then) {
        chatModel.uploadFile(path, new RequestDataCallback<UploadP>() {
            @Override
            public void dataCallback(UploadP answer) {
                if (checkCallbackData(answer, true) && answer.isSuccess()) {
                    then.dataCallback(answer);
                }
            }
        });
    }

    /**
     * The message is stored and shown as the server keeps it, with its id and time.
     */
    protected void send(int type, String content) {
        // This object is only the request; the store and the list get the server's copy, built
        // from the answer with its id and time.
        ChatMsgDM message = new ChatMsgDM();
        message.setType(type);
        message.setContent(content);
        User receiver = new User();
        receiver.setId(userId);
        message.setReceiver(receiver);
        message.setSender(getLoginUser());
        chatModel.sendMessage(message, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                if (checkCallbackData(chat, true) && chat.isSuccess()) {
                    ChatMsgDM sent = ChatMsgDM.fromChat(chat);
                    sent.create();
                    messages.add(sent);
                    showSent(sent);
                }
            }
        });
    }

    /**
     * Tells the other user that this one is typing, recording or picking a picture.
     */
    public void sendInputStatus(String type) {
        // 1 starts the status for type; cancelInputStatus sends 0 for the same type to end it.
        chatModel.sendInputStatus(userId, type, 1);
    }

    public void cancelInputStatus(String type) {
        chatModel.sendInputStatus(userId, type, 0);
    }

    protected <T> void post(String path, Class<T> type, RequestDataCallback<T> callback) {
        Map<String, Object> fields = new HashMap<>();
        // Each post carries the peer's id as user_id.
        fields.put("user_id", userId);
        HTTPCaller.Instance().post(path, fields, type, callback);
    }

    public boolean isAudioCached(String url) {
        // The cache file is the one ChatModel derives from the URL; getCachedAudioPath returns the
        // same file's path.
        return chatModel.audioFile(url).exists();
    }

    public boolean isDownloading(String url) {
        return downloading.contains(url);
    }

    public String getCachedAudioPath(String url) {
        return chatModel.audioFile(url).getPath();
    }

    /**
     * Fetches the voice message's file into the cache.
     */
    public void downloadAudio(final int position) {
        // The URL is the set's key, and position is handed back unchanged to onAudioLoaded.
        final String url = messages.get(position).getAudio().getAudio_url();
        downloading.add(url);
        chatModel.downloadAudio(url, new RequestDataCallback<Boolean>() {
            @Override
            public void dataCallback(Boolean loaded) {
                // Removed before reporting, whether the download succeeded or not.
                downloading.remove(url);
                onAudioLoaded(position, loaded);
            }
        });
    }
}
