package follow;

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
 * The users the signed-in user follows, a page at a time.
 */
public class FollowPresenter extends BasePresenter {
    private final FollowView view;
    private final List<User> items = new ArrayList<>();
    private UserListP page = new UserListP();
    private boolean inited;

    public FollowPresenter(FollowView view) {
        this.view = view;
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
        Map<String, Object> fields = new HashMap<>();
        fields.put("listP", request);
        HTTPCaller.Instance().post("/api/app/loadFollowList", fields, UserListP.class, new RequestDataCallback<UserListP>() {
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
