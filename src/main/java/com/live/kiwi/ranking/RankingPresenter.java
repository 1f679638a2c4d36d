/*
 * Pages through a room's ranking for the current filter, which is DAY, WEEK or TOTAL, and keeps
 * the loaded pages in one list that RankingAdapter reads. refresh asks for page 1 and makes its
 * answer replace the list; loadMore asks for the page after the last accepted answer's
 * current_page and appends it. After each accepted answer the view hears whether the list is
 * empty.
 */
package com.live.kiwi.ranking;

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
 * The users who gave most in a room (roomId is the room's id) over a day, a week or in all,
 * a page at a time.
 */
public class RankingPresenter extends BasePresenter {
    public static final String DAY = "day";
    public static final String WEEK = "week";
    public static final String TOTAL = "total";

    private final RankingView view;
    private final List<User> users = new ArrayList<>();
    private UserListP pageInfo = new UserListP();
    private String roomId;
    /**
     * Defaults to DAY. setFilter does not reload on its own, so a refresh is needed to show the
     * new period.
     */
    private String filter = DAY;

    public RankingPresenter(RankingView view) {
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

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }

    public List<User> getUsers() {
        return users;
    }

    public UserListP getPageInfo() {
        return pageInfo;
    }

    public void refresh() {
        load(1);
    }

    public void loadMore() {
        load(pageInfo.getCurrent_page() + 1);
    }

    private void load(final int page) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("room_id", roomId);
        fields.put("filter", filter);
        fields.put("page", page);
        // The filter in force at request time is kept so that an answer for a filter changed since
        // is dropped; for example, a WEEK page that arrives after a switch to TOTAL never reaches
        // the list.
        final String asked = filter;
        HTTPCaller.Instance().post("/api/live/ranking", fields, UserListP.class, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP answer) {
                if (!checkCallbackData(answer, true) || !answer.isSuccess() || !asked.equals(filter)) {
                    return;
                }
                if (page == 1) {
                    users.clear();
                }
                pageInfo = answer;
                if (answer.getUsers() != null) {
                    users.addAll(answer.getUsers());
                }
                view.onDataLoaded(users.isEmpty());
            }
        });
    }
}
