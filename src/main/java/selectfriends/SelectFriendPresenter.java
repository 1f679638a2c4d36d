/*
 * Loads the signed-in user's friends page by page into one list and sends the held share item to a
 * chosen friend. Each request posts a UserListP carrying only the page number; an answer that
 * passes the check and reports success becomes the paging state, and page 1 empties the list first
 * so a reload starts over. The view hears after every answer whether the list is empty, whether or
 * not the answer was taken. share sends whatever param setShareParam last stored.
 */
package selectfriends;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * The signed-in user's friends, a page at a time, to share an item with one of them.
 */
public class SelectFriendPresenter extends BasePresenter {
    private final SelectFriendDataView view;
    /**
     * getFriends hands out this same list object, and it is only ever cleared and filled in place,
     * so whoever holds it sees each change.
     */
    private final List<User> friends = new ArrayList<>();
    /**
     * Paging of the last accepted answer; it starts as an empty UserListP so loadNextPage can read
     * it before any load.
     */
    private UserListP friendList = new UserListP();
    private ShareParam shareParam;

    public SelectFriendPresenter(SelectFriendDataView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setShareParam(ShareParam shareParam) {
        this.shareParam = shareParam;
    }

    public void loadFirstPage() {
        load(1);
    }

    public void loadNextPage() {
        // When the last page is already in, no request goes out, but the view still gets
        // onDataLoaded as it would after an answer.
        if (friendList.isLastPaged()) {
            view.onDataLoaded(friends.isEmpty());
            return;
        }
        // The next page number comes from the held answer: after page 3 was taken this asks for 4.
        // A failed answer leaves friendList unchanged, so the same page is asked for again next
        // time.
        load(friendList.getCurrent_page() + 1);
    }

    private void load(final int page) {
        UserListP request = new UserListP();
        request.setCurrent_page(page);
        Map<String, Object> fields = new HashMap<>();
        fields.put("listP", request);
        HTTPCaller.Instance().post("/api/users/friends", fields, UserListP.class, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP data) {
                if (checkResult(data, true) && data.isSuccess()) {
                    // The list is cleared only once page 1's answer is accepted, so a failed
                    // reload keeps the old friends on show.
                    if (page == 1) {
                        friends.clear();
                    }
                    friendList = data;
                    if (data.getUsers() != null) {
                        friends.addAll(data.getUsers());
                    }
                }
                // This runs for failed answers too, so the view always hears back.
                view.onDataLoaded(friends.isEmpty());
            }
        });
    }

    public UserListP getFriendList() {
        return friendList;
    }

    public List<User> getFriends() {
        return friends;
    }

    /**
     * Shares the item with the friend; when it went, the screen closes.
     */
    public void share(User friend) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("user_id", friend.getId());
        // The share param goes as setShareParam stored it.
        fields.put("share", shareParam);
        HTTPCaller.Instance().post("/api/share/send", fields, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (checkResult(data, true) && data.isSuccess()) {
                    // On success the toast text is the answer's error_reason field; then the
                    // screen is asked to close after a delay.
                    view.showToast(data.getError_reason());
                    view.finishDelayed();
                }
            }
        });
    }
}
