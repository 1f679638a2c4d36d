package com.draviria.chat;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.ChatHistoryP;
import com.app.model.protocol.UploadP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.util.SPManager;
import com.braletia.chatinput.model.ChatExtensionItem;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import api.ChatModel;
import app.request.UserRequest;
import app.voicecall.CallDialogManager;
import core.RequestPresenter;
import json.JsonUtil;
import ui.BaseView;

/**
 * The one-to-one chat: the other user, the messages (from the local store, filled from the
 * server's history), sending, voice files, and what the user may do with the other one.
 */
public class ChatPresenter extends RequestPresenter implements ChatModel.ChatListener {
    private static final int PAGE_SIZE = 20;
    private final ChatView view;
    private final ChatModel chatModel = ChatModel.getInstance();
    private final List<ChatMsgDM> messages = new ArrayList<>();
    private final Set<String> downloading = new HashSet<>();
    private final List<ChatExtensionItem> extensionItems = Arrays.asList(
            new ChatExtensionItem("image", R.mipmap.icon_extension_image, R.string.image),
            new ChatExtensionItem("camera", R.mipmap.icon_extension_camera, R.string.take_photo),
            new ChatExtensionItem("conversation", R.mipmap.icon_extension_video, R.string.video),
            new ChatExtensionItem("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game),
            new ChatExtensionItem("dice", R.mipmap.icon_dice, R.string.dice));
    private int userId;
    private User user;
    private AbilitiesP abilities;
    private UserDynamic newestFeed;

    public ChatPresenter(ChatView view) {
        this.view = view;
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    public void setUserId(int userId) {
        this.userId = userId;
        user = null;
    }

    public int getUserId() {
        return userId;
    }

    public User getUser() {
        return user;
    }

    public List<ChatMsgDM> getMessages() {
        return messages;
    }

    public ChatMsgDM getMessage(int position) {
        return messages.get(position);
    }

    public List<ChatMsgDM> getImageMessages() {
        List<ChatMsgDM> images = new ArrayList<>();
        for (ChatMsgDM message : messages) {
            if (message.isImage()) {
                images.add(message);
            }
        }
        return images;
    }

    public List<ChatExtensionItem> getExtensionItems() {
        return extensionItems;
    }

    public boolean isChatTipClosed() {
        return SPManager.getInstance().getBoolean("chat_tip_closed", false);
    }

    public void closeChatTip() {
        SPManager.getInstance().putBoolean("chat_tip_closed", true);
    }

    public void setNewestFeed(UserDynamic newestFeed) {
        this.newestFeed = newestFeed;
    }

    public void openUrl(String url) {
        getRouter().openUrl(url);
    }

    /**
     * The other user, and the newest messages: those stored here at once, then those the server
     * has that are not.
     */
    public void loadData() {
        messages.clear();
        messages.addAll(ChatMsgDM.findPage(-userId, 0, PAGE_SIZE));
        view.onDataChangedWithScroll(true, true);
        post("/api/chat/user", User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User answer) {
                if (checkCallbackData(answer, true) && answer.isSuccess()) {
                    user = answer;
                    view.showUserInfo(answer);
                }
            }
        });
        chatModel.loadHistory(userId, 0, new RequestDataCallback<ChatHistoryP>() {
            @Override
            public void dataCallback(ChatHistoryP answer) {
                if (store(answer) > 0) {
                    List<ChatMsgDM> newest = ChatMsgDM.findPage(-userId, 0, Math.max(PAGE_SIZE, messages.size()));
                    messages.clear();
                    messages.addAll(newest);
                    view.onDataChangedWithScroll(true, true);
                }
            }
        });
    }

    /**
     * The page before the oldest message shown: the server's are stored first.
     */
    public void loadMoreMessages() {
        final long oldest = messages.isEmpty() ? 0 : messages.get(0).getCreated_at();
        chatModel.loadHistory(userId, oldest, new RequestDataCallback<ChatHistoryP>() {
            @Override
            public void dataCallback(ChatHistoryP answer) {
                store(answer);
                List<ChatMsgDM> older = ChatMsgDM.findPage(-userId, oldest, PAGE_SIZE);
                messages.addAll(0, older);
                view.requestDataFinish();
                view.notifyItemsInserted(0, older.size());
            }
        });
    }

    private int store(ChatHistoryP answer) {
        int stored = 0;
        if (answer != null && answer.isSuccess() && answer.getChats() != null) {
            for (Chat chat : answer.getChats()) {
                if (!ChatMsgDM.exists(chat.getId())) {
                    ChatMsgDM.fromChat(chat).create();
                    stored++;
                }
            }
        }
        return stored;
    }

    /**
     * The chat in front hears what arrives.
     */
    public void onWidgetResume() {
        ChatListDM.setCurrentChatUserId(userId);
        chatModel.setChatListener(this);
    }

    public void checkConnection() {
        if (RuntimeData.getInstance().isLogin()) {
            view.showConnected();
        } else {
            view.showConnecting();
        }
    }

    @Override
    public void onMessageReceived(ChatMsgDM message) {
        if (message.getGroupId() == -userId) {
            messages.add(message);
            view.onDataChanged(true);
        }
    }

    @Override
    public void onInterAction(InterAction interAction) {
        if (interAction.getUser_id() == userId) {
            view.handleInterAction(interAction);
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
            String path = TextUtils.isEmpty(image.getCompressPath()) ? image.getPath() : image.getCompressPath();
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
    private void send(int type, String content) {
        ChatMsgDM message = new ChatMsgDM();
        message.setType(type);
        message.setContent(content);
        message.setGroupId(-userId);
        User receiver = user;
        if (receiver == null) {
            receiver = new User();
            receiver.setId(userId);
        }
        message.setReceiver(receiver);
        message.setSender(getLoginUser());
        chatModel.sendMessage(message, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                if (checkCallbackData(chat, true) && chat.isSuccess()) {
                    ChatMsgDM sent = ChatMsgDM.fromChat(chat);
                    sent.create();
                    messages.add(sent);
                    view.onDataChangedWithScroll(true, true);
                }
            }
        });
    }

    public void sendInputStatus(String type) {
        chatModel.sendInputStatus(userId, type, 1);
    }

    public void cancelInputStatus(String type) {
        chatModel.sendInputStatus(userId, type, 0);
    }

    /**
     * The calls the user may make to the other one, as the server offers them.
     */
    public void requestAbilities() {
        post("/api/chat/abilities", AbilitiesP.class, new RequestDataCallback<AbilitiesP>() {
            @Override
            public void dataCallback(AbilitiesP answer) {
                if (checkCallbackData(answer, true) && answer.isSuccess()) {
                    abilities = answer;
                    view.showAbilities(answer);
                }
            }
        });
    }

    public DialogButton getDialogButton(String type) {
        if (abilities != null && abilities.getDialog() != null) {
            for (DialogButton button : abilities.getDialog()) {
                if (TextUtils.equals(type, button.getType())) {
                    return button;
                }
            }
        }
        return null;
    }

    /**
     * type: "video" or "audio".
     */
    public void startCall(String type) {
        UserRequest request = new UserRequest();
        request.setUser(user);
        request.setType(type);
        request.setCallFrom("chat");
        CallDialogManager.getInstance().startCall(request);
    }

    public void toggleFollow() {
        post("/api/chat/follow", User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User answer) {
                if (checkCallbackData(answer, true) && answer.isSuccess()) {
                    user.setFollowing(answer.isFollowing());
                    view.showToast(answer.isFollowing() ? "关注成功" : "已取消关注");
                }
            }
        });
    }

    public void toggleBlack() {
        post("/api/chat/black", User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User answer) {
                if (checkCallbackData(answer, true) && answer.isSuccess()) {
                    user.setBlacking(answer.isBlacking());
                    view.showToast(answer.isBlacking() ? "已拉黑" : "已移出黑名单");
                }
            }
        });
    }

    private <T> void post(String path, Class<T> type, RequestDataCallback<T> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("user_id", userId);
        HTTPCaller.Instance().post(path, fields, type, callback);
    }

    /**
     * A voice message was heard.
     */
    public void markAsRead(int position) {
        messages.get(position).updateStatus();
    }

    public boolean isAudioCached(String url) {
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
        final String url = messages.get(position).getAudio().getAudio_url();
        downloading.add(url);
        chatModel.downloadAudio(url, new RequestDataCallback<Boolean>() {
            @Override
            public void dataCallback(Boolean loaded) {
                downloading.remove(url);
                if (loaded) {
                    view.onItemLoaded(position);
                } else {
                    view.onLoadFailed(position);
                }
            }
        });
    }
}
