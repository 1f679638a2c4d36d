package chatcore;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.User;

import java.util.Arrays;
import java.util.List;

import json.JsonUtil;
import k.i.w.i.m.chat.R;
import menu.KeyboardMenuItem;
import ui.BaseView;

/**
 * A system chat (its id is the other side's user id): the other side's name, the messages from
 * the local store filled from the server's history, and sending.
 */
public class ChatPresenter extends PeerChatPresenter {
    private static final int INPUT_AUDIO = 1;
    private final ChatView view;
    private boolean refreshEnabled;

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

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    /**
     * The other side as the server gave it; null until it came.
     */
    public User getPeer() {
        return user;
    }

    public List<KeyboardMenuItem> getKeyboardMenus() {
        return Arrays.asList(new KeyboardMenuItem("image", R.mipmap.icon_extension_image, R.string.image),
                new KeyboardMenuItem("camera", R.mipmap.icon_extension_camera, R.string.take_photo),
                new KeyboardMenuItem("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game),
                new KeyboardMenuItem("dice", R.mipmap.icon_dice, R.string.dice));
    }

    /**
     * The other side, and the newest messages. From now on this chat hears what arrives.
     */
    public void loadHistory() {
        chatModel.setChatListener(this);
        loadData();
    }

    public void loadMore() {
        if (!refreshEnabled) {
            view.requestDataFinish();
            return;
        }
        loadMoreMessages();
    }

    @Override
    protected void showMessages() {
        view.refreshList(true, true);
    }

    @Override
    protected void showStored() {
        view.refreshMessages();
    }

    @Override
    protected void showPeer(User user) {
        view.showTopUser(user);
    }

    @Override
    protected void showSent(ChatMsgDM sent) {
        view.onSendSuccess();
        view.onMessageSent(sent);
        view.refreshList(true, true);
    }

    @Override
    protected void showReceived(ChatMsgDM message) {
        view.onMessageReceived(message);
        view.refreshMessages();
    }

    @Override
    protected void showOlder(int count) {
        view.notifyItemsInserted(0, count);
        view.onRefreshDone(count == PAGE_SIZE);
    }

    @Override
    protected void onAudioLoaded(int position, boolean loaded) {
        if (loaded) {
            view.onItemProgressDone(position);
        } else {
            view.onLoadFailed(position);
        }
    }

    @Override
    public void onInterAction(InterAction interAction) {
        if (interAction.getUser_id() == userId) {
            view.onInterAction(interAction);
        }
    }

    /**
     * Sends the text typed in the input.
     */
    public void onEmoticonButtonClick(String text) {
        sendTextMessage(text);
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
        sendGame(type);
    }

    public void sendImageMessage(String path, String size) {
        sendImage(path, size);
    }

    public void sendVoice(String path, long duration) {
        sendAudio(path, duration);
    }

    /**
     * A red packet that asks for a voice reply: the input turns to voice.
     */
    public void handleRedPacketVoice() {
        view.onTypeChanged(INPUT_AUDIO);
    }

    public void setInputType(String type) {
        sendInputStatus(type);
    }

    public void stopInputType(String type) {
        cancelInputStatus(type);
    }
}
