/*
 * Drives a greeting dialog that sends either typed text or a prerecorded quick-reply audio clip to
 * one target user, and loads the quick replies to pick from. Both send paths build a ChatMsgDM
 * addressed to the target user and hand it to the chat model. On a successful reply they store the
 * message locally and pass the new free-chat count to the view. Quick replies arrive through one
 * shared callback that fills the quickReplies list, which getQuickReply and the selection
 * accessors then read.
 */
package app.chat.voice;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

import api.ChatModel;
import app.api.EmoticonRepository;
import views.SayVoiceHelloView;
import mvp.BasePresenter;
import json.JsonUtil;

public final class SayVoiceHelloPresenter extends BasePresenter {
    public final SayVoiceHelloView view;
    public final ChatModel chatModel;
    public User targetUser;
    public QuickReplyListP quickReplyList;
    /**
     * Quick replies collected from every load; the field is final, so the list is cleared and
     * refilled in place rather than replaced.
     */
    public final List<QuickReply> quickReplies;
    public QuickReply selectedQuickReply;
    public final RequestDataCallback<QuickReplyListP> quickReplyCallback;

    @Override
    public SayVoiceHelloView getIView() {
        return this.view;
    }

    public final void setTargetUser(User user) {
        this.targetUser = user;
    }

    public final void sendTextMessage(final String str) {
        this.view.showProgress();
        final ChatMsgDM chatMsgDM = new ChatMsgDM();
        chatMsgDM.setType(ChatMsgDM.TYPE_TEXT);
        Content content = new Content();
        content.setContent(str);
        chatMsgDM.setContent(JsonUtil.toJSONString(content));
        User user = this.targetUser;
        // The group id is the negated target id, so target 42 gives group -42; this path reads
        // targetUser without a null check, so setTargetUser must be called before sending.
        chatMsgDM.setGroupId(-user.getId());
        chatMsgDM.setReceiver(this.targetUser);
        User loginUser = getLoginUser();
        chatMsgDM.setSender_id(loginUser.getId());
        chatMsgDM.setSender(getLoginUser());
        this.chatModel.sendMessage(chatMsgDM, new RequestDataCallback<Chat>() {
            @Override // com.app.model.net.RequestDataCallback
            public void dataCallback(Chat chat) {
                SayVoiceHelloPresenter.this.view.hideProgress();
                // The reply is handled only when checkCallbackData accepts it. The local copy gets
                // status 1 and the server's id and timestamp, and is stored, only on success. The
                // error reason is shown as a toast in either case.
                if (SayVoiceHelloPresenter.this.checkCallbackData(chat, true)) {
                    if (chat.isSuccess()) {
                        chatMsgDM.setStatus(1);
                        chatMsgDM.setCreated_at(chat.getCreated_at());
                        chatMsgDM.setId(chat.getId());
                        chatMsgDM.create();
                        SayVoiceHelloPresenter.this.view.updateFreeChatNum(chat.getFree_chat_num());
                        SayVoiceHelloPresenter.this.view.onSendSuccess(0);
                    }
                    SayVoiceHelloPresenter.this.view.showToast(chat.getError_reason());
                }
            }
        });
    }

    public final User getTargetUser() {
        return this.targetUser;
    }

    public SayVoiceHelloPresenter(SayVoiceHelloView iView) {
        this.view = iView;
        this.chatModel = EmoticonRepository.getChatModel();
        this.quickReplyList = new QuickReplyListP();
        this.quickReplies = new ArrayList();
        this.quickReplyCallback = new RequestDataCallback<QuickReplyListP>(false, true, this) {
            @Override // com.app.model.net.RequestDataCallback
            public void dataCallback(QuickReplyListP quickReplyListP) {
                SayVoiceHelloView view;
                List<QuickReply> quickReplies;
                SayVoiceHelloView view2;
                SayVoiceHelloPresenter.this.view.requestDataFinish();
                if (SayVoiceHelloPresenter.this.checkCallbackData(quickReplyListP, true)) {
                    if (quickReplyListP.isSuccess()) {
                        // loadQuickReplies sets the stored list to null before each request, so
                        // the first reply after it clears the old entries; a later reply with no
                        // new load appends to what is already there.
                        if (SayVoiceHelloPresenter.this.quickReplyList.getQuick_replies() == null) {
                            SayVoiceHelloPresenter.this.getQuickReplies().clear();
                        }
                        SayVoiceHelloPresenter.this.quickReplyList = quickReplyListP;
                        if (quickReplyListP.getQuick_replies() != null) {
                            quickReplies = SayVoiceHelloPresenter.this.getQuickReplies();
                            List<QuickReply> quick_replies = quickReplyListP.getQuick_replies();
                            quickReplies.addAll(quick_replies);
                        }
                        view = SayVoiceHelloPresenter.this.view;
                        // The view is told whether the list is still empty after the merge.
                        view.onRecordStateChanged(SayVoiceHelloPresenter.this.getQuickReplies().isEmpty());
                        return;
                    }
                    view2 = SayVoiceHelloPresenter.this.view;
                    view2.showToast(quickReplyListP.getError_reason());
                }
            }
        };
    }

    public final void sendQuickReplyAudio(final QuickReply quickreply) {
        // An id below 1 is only logged and nothing is sent; with no target user the call returns
        // without doing anything.
        if (quickreply.getId() < 1) {
            MLog.i("SayVoiceHelloDialogPresenter greetVoice quickreply.id < 1 " + quickreply.getId());
        } else if (this.targetUser == null) {
        } else {
            this.view.showProgress();
            final ChatMsgDM chatMsgDM = new ChatMsgDM();
            chatMsgDM.setType(ChatMsgDM.TYPE_AUDIO);
            Audio audio = new Audio();
            audio.setDuration(quickreply.getDuration());
            audio.setQuick_reply_id(quickreply.getId());
            // The audio body carries only the duration and the quick-reply id, not the clip
            // itself.
            chatMsgDM.setContent(JsonUtil.toJSONString(audio));
            User user = this.targetUser;
            chatMsgDM.setGroupId(-user.getId());
            chatMsgDM.setReceiver(this.targetUser);
            User loginUser = getLoginUser();
            chatMsgDM.setSender_id(loginUser.getId());
            chatMsgDM.setSender(getLoginUser());
            this.chatModel.sendMessage(chatMsgDM, new RequestDataCallback<Chat>() {
                @Override // com.app.model.net.RequestDataCallback
                public void dataCallback(Chat chat) {
                    SayVoiceHelloPresenter.this.view.hideProgress();
                    if (SayVoiceHelloPresenter.this.checkCallbackData(chat, true)) {
                        // On success the local record is overwritten with the server's id, time,
                        // content, tag, sender and receiver before it is stored, so the saved copy
                        // matches the server's; the view gets 4 here and 0 on the text path.
                        if (chat.isSuccess()) {
                            chatMsgDM.setId(chat.getId());
                            chatMsgDM.setCreated_at(chat.getCreated_at());
                            chatMsgDM.setContent(chat.getContent());
                            chatMsgDM.setStatus(1);
                            chatMsgDM.setChat_tag(chat.getChat_tag());
                            chatMsgDM.setSender(chat.getSender());
                            chatMsgDM.setReceiver(chat.getReceiver());
                            chatMsgDM.create();
                            SayVoiceHelloPresenter.this.view.updateFreeChatNum(chat.getFree_chat_num());
                            SayVoiceHelloPresenter.this.view.onSendSuccess(4);
                        }
                        SayVoiceHelloPresenter.this.view.showToast(chat.getError_reason());
                        return;
                    }
                    SayVoiceHelloView view = SayVoiceHelloPresenter.this.view;
                    // When checkCallbackData rejects the reply, the toast uses the reply's error
                    // reason if a reply object exists, or null if there is none.
                    view.showToast(chat != null ? chat.getError_reason() : null);
                }
            });
        }
    }

    public final void loadQuickReplies() {
        // Setting this to null first makes the callback clear the previous entries when the
        // results arrive.
        this.quickReplyList.setQuick_replies(null);
        this.chatModel.loadQuickReplies("audio", "chat", this.quickReplyCallback);
    }

    public final QuickReply getQuickReply(int i) {
        // An out-of-range index returns null instead of throwing, e.g. -1, or 3 on a three-item
        // list.
        if (i < 0 || i >= this.quickReplies.size()) {
            return null;
        }
        return this.quickReplies.get(i);
    }

    public final List<QuickReply> getQuickReplies() {
        return this.quickReplies;
    }

    public final QuickReply getSelectedQuickReply() {
        return this.selectedQuickReply;
    }

    public final void setSelectedQuickReply(QuickReply quickReply) {
        this.selectedQuickReply = quickReply;
    }
}
