package chatcore;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ChatHistoryP;
import com.app.model.protocol.UploadP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.User;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ChatModel;
import core.RequestPresenter;
import json.JsonUtil;
import k.i.w.i.m.chat.R;
import menu.KeyboardMenuItem;
import ui.BaseView;

/**
 * A system chat (its id is the other side's user id): the other side's name, the messages from
 * the local store filled from the server's history, and sending.
 */
public class ChatPresenter extends RequestPresenter implements ChatModel.ChatListener {
    private static final int PAGE_SIZE = 20;
    private static final int INPUT_AUDIO = 1;
    private final ChatView view;
    private final ChatModel chatModel = ChatModel.getInstance();
    private final List<ChatMsgDM> messages = new ArrayList<>();
    private int chatType;
    private boolean refreshEnabled;
    private User peer;

    public ChatPresenter(ChatView view) {
        this.view = view;
    }

    @Override
    public BaseView getBaseView() {
        return view;
    }

    public ChatView getView() {
        return view;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    /**
     * The other side as the server gave it; null until it came.
     */
    public User getPeer() {
        return peer;
    }

    public List<ChatMsgDM> getMessages() {
        return messages;
    }

    public ChatMsgDM getMessage(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    /**
     * The picture messages up to the time (ms).
     */
    public List<ChatMsgDM> getImageMessages(long time) {
        List<ChatMsgDM> images = new ArrayList<>();
        for (ChatMsgDM message : messages) {
            if (message.isImage() && message.getCreated_at() <= time) {
                images.add(message);
            }
        }
        return images;
    }

    public List<KeyboardMenuItem> getKeyboardMenus() {
        return Arrays.asList(new KeyboardMenuItem("image", R.mipmap.icon_extension_image, R.string.image),
                new KeyboardMenuItem("camera", R.mipmap.icon_extension_camera, R.string.take_photo),
                new KeyboardMenuItem("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game),
                new KeyboardMenuItem("dice", R.mipmap.icon_dice, R.string.dice));
    }

    /**
     * The other side, and the newest messages: those stored here at once, then the server's that
     * are not. From now on this chat hears what arrives.
     */
    public void loadHistory() {
        chatModel.setChatListener(this);
        messages.clear();
        messages.addAll(ChatMsgDM.findPage(-chatType, 0, PAGE_SIZE));
        view.refreshList(true, true);
        Map<String, Object> fields = new HashMap<>();
        fields.put("user_id", chatType);
        HTTPCaller.Instance().post("/api/chat/user", fields, User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (checkCallbackData(user, true) && user.isSuccess()) {
                    peer = user;
                    view.showTopUser(user);
                }
            }
        });
        chatModel.loadHistory(chatType, 0, new RequestDataCallback<ChatHistoryP>() {
            @Override
            public void dataCallback(ChatHistoryP answer) {
                if (store(answer) > 0) {
                    List<ChatMsgDM> newest = ChatMsgDM.findPage(-chatType, 0, Math.max(PAGE_SIZE, messages.size()));
                    messages.clear();
                    messages.addAll(newest);
                    view.refreshMessages();
                }
            }
        });
    }

    /**
     * The page before the oldest message shown, the server's stored first.
     */
    public void loadMore() {
        if (!refreshEnabled) {
            view.requestDataFinish();
            return;
        }
        final long oldest = messages.isEmpty() ? 0 : messages.get(0).getCreated_at();
        chatModel.loadHistory(chatType, oldest, new RequestDataCallback<ChatHistoryP>() {
            @Override
            public void dataCallback(ChatHistoryP answer) {
                store(answer);
                List<ChatMsgDM> older = ChatMsgDM.findPage(-chatType, oldest, PAGE_SIZE);
                messages.addAll(0, older);
                view.requestDataFinish();
                view.notifyItemsInserted(0, older.size());
                view.onRefreshDone(older.size() == PAGE_SIZE);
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

    @Override
    public void onMessageReceived(ChatMsgDM message) {
        if (message.getGroupId() == -chatType) {
            messages.add(message);
            view.onMessageReceived(message);
            view.refreshMessages();
        }
    }

    @Override
    public void onInterAction(InterAction interAction) {
        if (interAction.getUser_id() == chatType) {
            view.onInterAction(interAction);
        }
    }

    /**
     * Sends the text typed in the input.
     */
    public void onEmoticonButtonClick(String text) {
        Content content = new Content();
        content.setContent(text);
        send(ChatMsgDM.TYPE_TEXT, JsonUtil.toJSONString(content));
    }

    /**
     * An emoticon, as a picture: this chat's messages have no emoticon type.
     */
    public void sendEmoticon(EmoticonImage emoticon) {
        Image image = new Image();
        image.setBig_url(emoticon.getImage_url());
        send(ChatMsgDM.TYPE_IMAGE, JsonUtil.toJSONString(image));
    }

    /**
     * A quick voice reply, whose file is on the server already.
     */
    public void sendQuickReply(QuickReply reply) {
        Audio audio = new Audio();
        audio.setAudio_url(reply.getAudio_url());
        audio.setDuration(reply.getDuration());
        send(ChatMsgDM.TYPE_AUDIO, JsonUtil.toJSONString(audio));
    }

    public void sendGameType(int type) {
        send(type, "{}");
    }

    public void sendImages(List<LocalMedia> images) {
        for (LocalMedia image : images) {
            sendImageMessage(image.getCompressPath() == null ? image.getPath() : image.getCompressPath(), image.getWidth() + "X" + image.getHeight());
        }
    }

    public void sendImageMessage(String path, final String size) {
        upload(path, new RequestDataCallback<UploadP>() {
            @Override
            public void dataCallback(UploadP answer) {
                Image image = new Image();
                image.setBig_url(answer.getUrl());
                image.setScaling(size);
                send(ChatMsgDM.TYPE_IMAGE, JsonUtil.toJSONString(image));
            }
        });
    }

    public void sendVoice(String path, final long duration) {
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

    private void send(int type, String content) {
        ChatMsgDM message = new ChatMsgDM();
        message.setType(type);
        message.setContent(content);
        User receiver = new User();
        receiver.setId(chatType);
        message.setReceiver(receiver);
        message.setSender(getLoginUser());
        chatModel.sendMessage(message, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                if (checkCallbackData(chat, true) && chat.isSuccess()) {
                    ChatMsgDM sent = ChatMsgDM.fromChat(chat);
                    sent.create();
                    messages.add(sent);
                    view.onSendSuccess();
                    view.onMessageSent(sent);
                    view.refreshList(true, true);
                }
            }
        });
    }

    public boolean isAudioCached(String url) {
        return chatModel.audioFile(url).exists();
    }

    public String getCachedAudioPath(String url) {
        return chatModel.audioFile(url).getPath();
    }

    /**
     * Fetches the voice message's file into the cache.
     */
    public void downloadAudio(final int position) {
        chatModel.downloadAudio(messages.get(position).getAudio().getAudio_url(), new RequestDataCallback<Boolean>() {
            @Override
            public void dataCallback(Boolean loaded) {
                if (loaded) {
                    view.onItemProgressDone(position);
                } else {
                    view.onLoadFailed(position);
                }
            }
        });
    }

    /**
     * A red packet that asks for a voice reply: the input turns to voice.
     */
    public void handleRedPacketVoice() {
        view.onTypeChanged(INPUT_AUDIO);
    }

    /**
     * Tells the other side that this one is typing, recording or picking a picture.
     */
    public void setInputType(String type) {
        chatModel.sendInputStatus(chatType, type, 1);
    }

    public void stopInputType(String type) {
        chatModel.sendInputStatus(chatType, type, 0);
    }
}
