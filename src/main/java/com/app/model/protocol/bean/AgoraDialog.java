/*
 * Keeps what one audio or video call dialog needs: the call's ids, channel and token, tip texts,
 * background, timings, both users, and flags for mute, speaker, layout and call direction. The
 * action string drives isClose, isCancel, isReject, isAccept, isCall, isTimeout and isWait, and
 * each of them is an exact, case-sensitive match. getUser picks the other party by iCall,
 * isBelongToMe compares both users against the signed-in id from RuntimeData, and getVideoForm
 * wraps bg_url in a fresh VideoForm.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class AgoraDialog extends BaseProtocol {
    private String id;
    /**
     * Only isSpeedingFast reads this field, matching the exact string "speed_dating"; a null or
     * differently cased value gives false.
     */
    private String fr;
    private String call_from;
    /**
     * isAudio treats only the exact string "audio" as an audio call; null or any other value, such
     * as "video", makes it false.
     */
    private String type;
    private String childType;
    private String body;
    /**
     * Channel and token are held as given; nothing here checks or builds them.
     */
    private String channel_no;
    private String token;
    private String dialog_tip;
    private String remind;
    private String price_tip;
    private String bg_url;
    private String bg_type;
    private String bg_video_image_url;
    private String close_after_tip;
    private String close_guide_content;
    /**
     * Either side may be null; getUser chooses between them and isBelongToMe tests both.
     */
    private User sender;
    private User receiver;
    /**
     * A plain number with no unit fixed here; it is unrelated to isTimeout, which tests action,
     * not this field.
     */
    private int timeout;
    private int connect_wait_time;
    private int delay_time;
    /**
     * These flags start false, and nothing here derives them from other fields.
     */
    private boolean can_comment;
    private boolean close_need_guide;
    private boolean is_support_guess;
    private boolean manual_close_dialog;
    private boolean closeSmallWindow;
    /**
     * Nested beans passed through untouched: no method here reads them beyond their getters, and
     * both stay null until set.
     */
    private HeartbeatChallengeInfo heartbeat_challenge_info;
    private SmallInfo small_info;
    /**
     * Decides getUser: true makes it return receiver, and false (the default) makes it return
     * sender.
     */
    private boolean iCall;
    private boolean muteVideo;
    private boolean muteAudio;
    private boolean speakerOpen;
    private boolean remoteMuteVideo;
    private boolean remoteMuteAudio;
    /**
     * The only field with a non-default start: it is true until setLocalIsMe changes it, while
     * every other boolean starts false.
     */
    private boolean localIsMe = true;
    private boolean narrowDialog;
    private boolean reverseCall;
    /**
     * Exposed twice, by isHasReverseUser and hasReverseUser; both return this same field.
     */
    private boolean hasReverseUser;

    /**
     * The isX helpers compare this against distinct fixed words, so at most one of them is true at
     * a time, and none is true when action is null or unrecognised.
     */
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isClose() {
        // Putting the constant first makes a null action return false instead of throwing; every
        // action, type and fr check here uses this form.
        return "close".equals(action);
    }

    public boolean isCancel() {
        return "cancel".equals(action);
    }

    public boolean isReject() {
        return "reject".equals(action);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public String getCall_from() {
        return call_from;
    }

    public void setCall_from(String call_from) {
        this.call_from = call_from;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChildType() {
        return childType;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getChannel_no() {
        return channel_no;
    }

    public void setChannel_no(String channel_no) {
        this.channel_no = channel_no;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDialog_tip() {
        return dialog_tip;
    }

    public void setDialog_tip(String dialog_tip) {
        this.dialog_tip = dialog_tip;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public String getPrice_tip() {
        return price_tip;
    }

    public void setPrice_tip(String price_tip) {
        this.price_tip = price_tip;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getBg_type() {
        return bg_type;
    }

    public void setBg_type(String bg_type) {
        this.bg_type = bg_type;
    }

    public String getBg_video_image_url() {
        return bg_video_image_url;
    }

    public void setBg_video_image_url(String bg_video_image_url) {
        this.bg_video_image_url = bg_video_image_url;
    }

    public String getClose_after_tip() {
        return close_after_tip;
    }

    public void setClose_after_tip(String close_after_tip) {
        this.close_after_tip = close_after_tip;
    }

    public String getClose_guide_content() {
        return close_guide_content;
    }

    public void setClose_guide_content(String close_guide_content) {
        this.close_guide_content = close_guide_content;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getConnect_wait_time() {
        return connect_wait_time;
    }

    public void setConnect_wait_time(int connect_wait_time) {
        this.connect_wait_time = connect_wait_time;
    }

    public int getDelay_time() {
        return delay_time;
    }

    public void setDelay_time(int delay_time) {
        this.delay_time = delay_time;
    }

    public boolean isCan_comment() {
        return can_comment;
    }

    public void setCan_comment(boolean can_comment) {
        this.can_comment = can_comment;
    }

    public boolean isClose_need_guide() {
        return close_need_guide;
    }

    public void setClose_need_guide(boolean close_need_guide) {
        this.close_need_guide = close_need_guide;
    }

    public boolean isIs_support_guess() {
        return is_support_guess;
    }

    public void setIs_support_guess(boolean is_support_guess) {
        this.is_support_guess = is_support_guess;
    }

    public boolean isManual_close_dialog() {
        return manual_close_dialog;
    }

    public void setManual_close_dialog(boolean manual_close_dialog) {
        this.manual_close_dialog = manual_close_dialog;
    }

    public boolean isCloseSmallWindow() {
        return closeSmallWindow;
    }

    public void setCloseSmallWindow(boolean closeSmallWindow) {
        this.closeSmallWindow = closeSmallWindow;
    }

    public HeartbeatChallengeInfo getHeartbeat_challenge_info() {
        return heartbeat_challenge_info;
    }

    public void setHeartbeat_challenge_info(HeartbeatChallengeInfo heartbeat_challenge_info) {
        this.heartbeat_challenge_info = heartbeat_challenge_info;
    }

    public SmallInfo getSmall_info() {
        return small_info;
    }

    public void setSmall_info(SmallInfo small_info) {
        this.small_info = small_info;
    }

    public boolean isICall() {
        return iCall;
    }

    public void setICall(boolean iCall) {
        this.iCall = iCall;
    }

    public boolean isMuteVideo() {
        return muteVideo;
    }

    public void setMuteVideo(boolean muteVideo) {
        this.muteVideo = muteVideo;
    }

    public boolean isMuteAudio() {
        return muteAudio;
    }

    public void setMuteAudio(boolean muteAudio) {
        this.muteAudio = muteAudio;
    }

    public boolean isSpeakerOpen() {
        return speakerOpen;
    }

    public void setSpeakerOpen(boolean speakerOpen) {
        this.speakerOpen = speakerOpen;
    }

    public boolean isRemoteMuteVideo() {
        return remoteMuteVideo;
    }

    public void setRemoteMuteVideo(boolean remoteMuteVideo) {
        this.remoteMuteVideo = remoteMuteVideo;
    }

    public boolean isRemoteMuteAudio() {
        return remoteMuteAudio;
    }

    public void setRemoteMuteAudio(boolean remoteMuteAudio) {
        this.remoteMuteAudio = remoteMuteAudio;
    }

    public boolean isLocalIsMe() {
        return localIsMe;
    }

    public void setLocalIsMe(boolean localIsMe) {
        this.localIsMe = localIsMe;
    }

    public boolean isNarrowDialog() {
        return narrowDialog;
    }

    public void setNarrowDialog(boolean narrowDialog) {
        this.narrowDialog = narrowDialog;
    }

    public boolean isReverseCall() {
        return reverseCall;
    }

    public void setReverseCall(boolean reverseCall) {
        this.reverseCall = reverseCall;
    }

    public boolean isHasReverseUser() {
        return hasReverseUser;
    }

    public void setHasReverseUser(boolean hasReverseUser) {
        this.hasReverseUser = hasReverseUser;
    }

    /**
     * Same constant-first match as isClose; accept, call, timeout and wait each have their own
     * exact word.
     */
    public boolean isAccept() {
        return "accept".equals(action);
    }

    public boolean isCall() {
        return "call".equals(action);
    }

    public boolean isTimeout() {
        return "timeout".equals(action);
    }

    public boolean isWait() {
        return "wait".equals(action);
    }

    public boolean isAudio() {
        return "audio".equals(type);
    }

    /**
     * A call made by speed matching.
     */
    public boolean isSpeedingFast() {
        return "speed_dating".equals(fr);
    }

    /**
     * The signed-in user is the caller or the one called.
     */
    public boolean isBelongToMe() {
        // The id is read on every call rather than stored, so the result follows whichever user
        // RuntimeData holds at that moment.
        int me = com.app.model.RuntimeData.getInstance().getUserId();
        // Each side is tested only when it is set, so one null user does not throw. With me = 42,
        // sender id 7 and receiver id 42 the result is true; with both users null it is false.
        return (sender != null && sender.getId() == me) || (receiver != null && receiver.getId() == me);
    }

    /**
     * Same value as isHasReverseUser.
     */
    public boolean hasReverseUser() {
        return hasReverseUser;
    }

    /**
     * The other party: the one called when the local user called, otherwise the caller.
     */
    public User getUser() {
        // No null check: if the chosen side was never set, this returns null. With iCall true,
        // sender A and receiver B, it returns B; with iCall false, it returns A.
        return iCall ? receiver : sender;
    }

    /**
     * The background video of the call screen.
     */
    public com.app.model.form.VideoForm getVideoForm() {
        // Builds a new form on each call and fills only url, from bg_url; bg_type and
        // bg_video_image_url are not carried into it.
        com.app.model.form.VideoForm form = new com.app.model.form.VideoForm();
        form.url = bg_url;
        return form;
    }
}
