/*
 * Loads the user's notices from /api/feeds/notices by current_page into one list, which the row
 * adapter reads through getNotices. Page 1 replaces the list and later pages append to it; the
 * latest successful response stays in page to decide the next request. reply stores the picked
 * notice that getReplyUser and sendComment read, so reply must run before sendComment, and a
 * successful send clears it.
 */
package com.module.dynamicnotify;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * The user's notices (likes of and comments on their posts), a page at a time; a comment notice
 * picked as the reply target gets the answer typed for it.
 */
public class CommentAdapter extends BasePresenter {
    private final CommentListFragment view;
    private final List<DynamicComment> notices = new ArrayList<>();
    /**
     * Starts as an empty response so getNextPage never reads a null page before the first load.
     */
    private DynamicListP page = new DynamicListP();
    private DynamicComment replyNotice;

    public CommentAdapter(CommentListFragment view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void getFirstPage() {
        load(1);
    }

    /**
     * The next page, unless the last one is in.
     */
    public void getNextPage() {
        if (page.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        // E.g. a current_page of 2 in the last response asks for page 3.
        load(page.getCurrent_page() + 1);
    }

    private void load(final int pageNumber) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("current_page", pageNumber);
        HTTPCaller.Instance().post("/api/feeds/notices", fields, DynamicListP.class, new RequestDataCallback<DynamicListP>() {
            @Override
            public void dataCallback(DynamicListP data) {
                if (checkResult(data, true) && data.isSuccess()) {
                    // page and the list change only on success; a failed load leaves both as they
                    // were.
                    page = data;
                    if (pageNumber == 1) {
                        notices.clear();
                    }
                    if (data.getComments() != null) {
                        notices.addAll(data.getComments());
                    }
                }
                // Runs after every response, failures included, so the empty state follows the
                // list as it stands.
                view.setEmptyState(notices.isEmpty());
            }
        });
    }

    public List<DynamicComment> getNotices() {
        return notices;
    }

    /**
     * The notice's author becomes the one the reply goes to.
     */
    public void reply(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        replyNotice = notices.get(position);
        view.showReplyInput();
    }

    /**
     * The user the reply goes to, or null.
     */
    public User getReplyUser() {
        if (replyNotice == null) {
            return null;
        }
        // A new User holding only the notice's user id and nickname, not a user fetched from the
        // server.
        User user = new User();
        user.setId(replyNotice.getUser_id());
        user.setNickname(replyNotice.getNickname());
        return user;
    }

    /**
     * Answers the picked comment notice on its post.
     */
    public void sendComment(String content) {
        Map<String, Object> fields = new HashMap<>();
        // Needs a notice picked by reply; with none, replyNotice is null and this throws
        // NullPointerException.
        fields.put("dynamic_id", replyNotice.getDynamic_id());
        fields.put("reply_user_id", String.valueOf(replyNotice.getUser_id()));
        fields.put("reply_comment_id", String.valueOf(replyNotice.getId()));
        fields.put("content", content);
        HTTPCaller.Instance().post("/api/feeds/comment", fields, DynamicComment.class, new RequestDataCallback<DynamicComment>() {
            @Override
            public void dataCallback(DynamicComment data) {
                if (checkResult(data, true) && data.isSuccess()) {
                    // Cleared only on success, so a failed send keeps the target for another try.
                    replyNotice = null;
                    view.hideReplyInput();
                    view.showToast("回复成功");
                }
            }
        });
    }
}
