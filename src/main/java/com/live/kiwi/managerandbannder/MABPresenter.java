/*
 * Loads a room's list of the given type from the managers endpoint and removes users through the
 * manage endpoint. It keeps the room id and type of the last loadList for later remove calls. A
 * successful remove reloads the list, so the view gets onDataLoaded again with the new emptiness.
 * The showing flag gates both callbacks.
 */
package com.live.kiwi.managerandbannder;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * A room's managers ("manger") or banned users ("banned"), and taking a user off the list.
 */
public class MABPresenter extends BasePresenter {
    private final MABView view;
    private final List<User> users = new ArrayList<>();
    private String roomId;
    private String listType;
    private boolean showing;

    public MABPresenter(MABView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public List<User> getUsers() {
        return users;
    }

    /**
     * Sets showing back to true, so the list accepts answers again after a dismissal; an answer to
     * a request sent before the dismissal that arrives after this call is accepted as well.
     */
    public void loadList(String roomId, String listType) {
        this.roomId = roomId;
        this.listType = listType;
        showing = true;
        Map<String, Object> fields = new HashMap<>();
        fields.put("room_id", roomId);
        fields.put("type", listType);
        HTTPCaller.Instance().post("/api/live/managers", fields, UserListP.class, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP answer) {
                if (!showing || !checkCallbackData(answer, true) || !answer.isSuccess()) {
                    return;
                }
                // Each answer replaces the whole list; an answer without a users field leaves the
                // list empty, and the view hears true.
                users.clear();
                if (answer.getUsers() != null) {
                    users.addAll(answer.getUsers());
                }
                view.onDataLoaded(users.isEmpty());
            }
        });
    }

    /**
     * Must follow loadList, since it sends the stored roomId and listType, which stay null until
     * the first load.
     */
    public void remove(User user) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("room_id", roomId);
        fields.put("type", listType);
        fields.put("user_id", user.getId());
        HTTPCaller.Instance().post("/api/live/manage", fields, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol answer) {
                if (showing && checkCallbackData(answer, true) && answer.isSuccess()) {
                    loadList(roomId, listType);
                }
            }
        });
    }

    /**
     * The list closed: answers still coming are dropped.
     */
    public void onDismiss() {
        showing = false;
    }
}
