/*
 * Pages through the room's online users by posting the room id and a page number, and keeps the
 * loaded pages in one list that LiveOnlineUserAdapter reads directly. firstPage asks for page 1
 * and makes its answer replace the list; nextPage asks for the page after the last accepted
 * answer's current_page and appends it. After each accepted answer the view gets onDataLoaded,
 * with true only for page 1.
 */
package com.live.kiwi.liveonlineuser;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * The users in a room now, a page at a time.
 */
public class LiveOnlineUserPresenter extends BasePresenter {
    private final LiveOnlineUserView view;
    private final List<User> users = new ArrayList<>();
    /**
     * Starts as an empty UserListP rather than null, so nextPage can read current_page before any
     * answer arrives.
     */
    private UserListP listData = new UserListP();
    private String roomId;

    public LiveOnlineUserPresenter(LiveOnlineUserView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public List<User> getUsers() {
        return users;
    }

    public UserListP getListData() {
        return listData;
    }

    public void firstPage() {
        load(1);
    }

    public void nextPage() {
        load(listData.getCurrent_page() + 1);
    }

    private void load(final int page) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("room_id", roomId);
        fields.put("page", page);
        HTTPCaller.Instance().post("/api/live/online", fields, UserListP.class, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP answer) {
                if (!checkCallbackData(answer, true) || !answer.isSuccess()) {
                    return;
                }
                // The list is cleared only once page 1 succeeds, so a failed refresh keeps the
                // rows already shown.
                if (page == 1) {
                    users.clear();
                }
                // listData is replaced only on success, so a nextPage after a failed one asks for
                // the same page again.
                listData = answer;
                if (answer.getUsers() != null) {
                    users.addAll(answer.getUsers());
                }
                view.onDataLoaded(page == 1);
            }
        });
    }
}
