package follow;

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
 * A list of users from the server, a page at a time: by default the users the signed-in user
 * follows, who can be unfollowed from it; other lists give their own path and fields.
 */
public class FollowPresenter extends BasePresenter {
    private final FollowView view;
    private final String path;
    /** Fields sent with each page's request. */
    public final Map<String, Object> params = new HashMap<>();
    private final List<User> items = new ArrayList<>();
    private UserListP page = new UserListP();
    private boolean inited;

    public FollowPresenter(FollowView view) {
        this(view, "/api/app/loadFollowList");
    }

    public FollowPresenter(FollowView view, String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void refresh() {
        load(1);
    }

    /**
     * The next page, unless the last one is in.
     */
    public void loadMore() {
        if (page.isLastPaged()) {
            view.onDataChanged(items.isEmpty(), -1);
            return;
        }
        load(page.getCurrent_page() + 1);
    }

    private void load(final int pageNumber) {
        UserListP request = new UserListP();
        request.setCurrent_page(pageNumber);
        Map<String, Object> fields = new HashMap<>(params);
        fields.put("listP", request);
        HTTPCaller.Instance().post(path, fields, UserListP.class, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP data) {
                if (checkResult(data, true) && data.isSuccess()) {
                    inited = true;
                    page = data;
                    if (pageNumber == 1) {
                        items.clear();
                    }
                    if (data.getUsers() != null) {
                        items.addAll(data.getUsers());
                    }
                }
                view.onDataChanged(items.isEmpty(), -1);
            }
        });
    }

    /**
     * Whether the rows are the users followed, which can be unfollowed here.
     */
    public boolean isFollowList() {
        return "/api/app/loadFollowList".equals(path);
    }

    /**
     * Stops following the user of the row; the row leaves the list.
     */
    public void unfollow(final User user) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("user_id", user.getId());
        fields.put("follow", false);
        HTTPCaller.Instance().post("/api/users/follow", fields, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (checkResult(data, true) && data.isSuccess()) {
                    items.remove(user);
                    view.onDataChanged(items.isEmpty(), -1);
                }
            }
        });
    }

    /**
     * Whether a page has come in.
     */
    public boolean isInited() {
        return inited;
    }

    public List<User> getItems() {
        return items;
    }

    public UserListP getPage() {
        return page;
    }
}
