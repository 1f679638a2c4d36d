/*
 * Shows one post and acts on it through HTTPCaller POSTs whose fields are built by fields(), and
 * every callback passes checkResult and the response's isSuccess before it touches state or the
 * view. loadDynamic stores the post in the dynamic field, and like and accost return early while
 * it is still null. syncDynamic hands the post to the router after each change to it. dynamicId,
 * set by setDynamicId, is what reloadDynamic and sendComment send, so it has to be set before
 * either runs. A loaded post is reported at position -1, and a follow or block change at -2.
 */
package com.module.dynamicdetail;

import android.text.TextUtils;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.User;

import java.util.HashMap;
import java.util.Map;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * One post: loads it, likes it, greets its author, follows or blocks them, and sends or deletes
 * comments; what changed is kept by the router for the lists that show the post.
 */
public class DynamicDetailPresenter extends BasePresenter {
    private final DynamicDetailView view;
    private String dynamicId;
    private Dynamic dynamic;

    public DynamicDetailPresenter(DynamicDetailView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * Takes keys and values in turn, e.g. fields("id", 5, "like", true) gives {id=5, like=true}.
     * An odd count reads past the array end and throws ArrayIndexOutOfBoundsException, a
     * non-String key fails the cast, and a repeated key keeps its later value.
     */
    private static Map<String, Object> fields(Object... pairs) {
        Map<String, Object> fields = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            fields.put((String) pairs[i], pairs[i + 1]);
        }
        return fields;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public Dynamic getDynamic() {
        return dynamic;
    }

    /**
     * The post shown at the position (the screen shows one).
     */
    public Dynamic getItem(int position) {
        // The position is ignored, so every position gives the same post, which is null before the
        // first load succeeds.
        return dynamic;
    }

    public User getCurrentUser() {
        return getLoginUser();
    }

    /**
     * The post; a post that is gone closes the screen.
     */
    public void loadDynamic(String id) {
        HTTPCaller.Instance().post("/api/feeds/detail", fields("id", id), Dynamic.class, new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic data) {
                        if (!checkResult(data, true)) {
                    return;
                }
                if (!data.isSuccess()) {
                    view.closePage();
                    return;
                }
                // The post is stored and synced before the view is told, so view code that calls
                // getDynamic already sees the new post.
                dynamic = data;
                syncDynamic();
                view.onDynamicDetail(data);
                view.onDynamicChanged(true, -1);
            }
        });
    }

    public void reloadDynamic() {
        // Uses the id given to setDynamicId, not the loaded post's id, so it works even when no
        // load has succeeded yet.
        loadDynamic(dynamicId);
    }

    /**
     * Lets the lists that show the post take its changes.
     */
    public void syncDynamic() {
        if (dynamic != null) {
            // Keyed by the id as a string, the same form the signed-in user's list looks up in the
            // router's dynamic map.
            getRouter().putDynamic(String.valueOf(dynamic.getId()), dynamic);
        }
    }

    public void like() {
        if (dynamic == null) {
            return;
        }
        // Sends the opposite of the current like state, so each call toggles: is_like false sends
        // like=true.
        HTTPCaller.Instance().post("/api/feeds/like", fields("id", dynamic.getId(), "like", !dynamic.isIs_like()), Dynamic.class, new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic data) {
                if (checkResult(data, true) && data.isSuccess()) {
                    // The local post takes the server's like state and count rather than the
                    // requested ones, and the count arrives as text and is parsed to an int.
                    dynamic.setIs_like(data.isIs_like());
                    dynamic.setLike_num(Integer.parseInt(data.getLike_num()));
                    syncDynamic();
                    // Liking plays the like callback at position 0 and unliking only redraws
                    // position 0; both then refresh the like list.
                    if (dynamic.isIs_like()) {
                        view.onLikeSuccess(true, 0);
                    } else {
                        view.onDynamicChanged(true, 0);
                    }
                    view.onLikeListChanged();
                }
            }
        });
    }

    /**
     * Greets the post's author.
     */
    public void accost() {
        if (dynamic == null || dynamic.getUser() == null) {
            return;
        }
        // The author's id goes as a string under user_ids.
        HTTPCaller.Instance().post("/api/users/accost", fields("user_ids", String.valueOf(dynamic.getUser().getId())), BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (checkResult(data, true) && data.isSuccess()) {
                    view.onAccostSuccess(true, 0);
                    // Even on success, a non-empty error_reason from the server is shown as a
                    // toast.
                    if (!TextUtils.isEmpty(data.getError_reason())) {
                        view.showToast(data.getError_reason());
                    }
                }
            }
        });
    }

    public void changeFollow(User user) {
        // The flag sent is the negation of the user's current one, so each call toggles the follow
        // state.
        change("/api/users/follow", "follow", !user.isFollowing(), user);
    }

    public void changeBlack(User user) {
        change("/api/users/black", "black", !user.isBlacking(), user);
    }

    /**
     * key picks both the request field and which flag of the passed User is set after success; any
     * key other than "follow" sets blacking. The User only changes once the server confirms, and
     * it takes the value that was sent.
     */
    private void change(String path, final String key, final boolean on, final User user) {
        HTTPCaller.Instance().post(path, fields("user_id", user.getId(), key, on), BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (!checkResult(data, true) || !data.isSuccess()) {
                    return;
                }
                if (key.equals("follow")) {
                    user.setFollowing(on);
                } else {
                    user.setBlacking(on);
                }
                if (!TextUtils.isEmpty(data.getError_reason())) {
                    view.showToast(data.getError_reason());
                }
                view.onDynamicChanged(true, -2);
            }
        });
    }

    /**
     * Comments on the post, or, with a user and comment id, answers that comment.
     */
    public void sendComment(String replyUserId, String replyCommentId, String content) {
        // The post id comes from dynamicId, not the loaded post; the server's new comment goes to
        // the view and nothing here keeps it.
        HTTPCaller.Instance().post("/api/feeds/comment", fields("dynamic_id", dynamicId, "reply_user_id", replyUserId,
                "reply_comment_id", replyCommentId, "content", content), DynamicComment.class, new RequestDataCallback<DynamicComment>() {
            @Override
            public void dataCallback(DynamicComment data) {
                if (checkResult(data, true) && data.isSuccess()) {
                    view.onCommentSuccess(data);
                }
            }
        });
    }

    /**
     * Deletes the comment; the screen takes the row at the position out.
     */
    public void deleteComment(int commentId, final int position) {
        // position is only carried into the callback, so the row leaves the screen only after the
        // server confirms the delete.
        HTTPCaller.Instance().post("/api/feeds/delete_comment", fields("id", commentId), BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (checkResult(data, true) && data.isSuccess()) {
                    view.onDeleteCommentSuccess(position);
                }
            }
        });
    }
}
