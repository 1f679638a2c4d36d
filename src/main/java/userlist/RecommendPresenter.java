/*
 * Loads users from a list address page by page into one list and timestamps each accepted page, so
 * isNeedRefresh turns true once ten minutes pass after the last one. Every accepted answer, from
 * load or handed in from outside, goes through setUserListP, which replaces or extends the list by
 * the page the answer itself reports, forwards any tabs it carries, and tells the view whether the
 * list is empty. A failed answer changes nothing but still notifies the view. accost greets one
 * user and toasts the server's text only when it is non-empty.
 */
package userlist;

import android.text.TextUtils;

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
 * Users from a list address of the server (by default the recommended ones), a page at a time. A
 * list older than ten minutes wants a refresh.
 */
public class RecommendPresenter extends BasePresenter {
    /**
     * Ten minutes: 10 × 60 × 1000 = 600000 ms.
     */
    private static final long STALE_MILLIS = 10 * 60 * 1000;
    private final RecommendView view;
    private final List<User> users = new ArrayList<>();
    private UserListP userListP = new UserListP();
    private String url = "/api/users/recommend";
    /**
     * Zero until a page is taken, so isNeedRefresh stays false before the first load.
     */
    private long loadedAt;

    public RecommendPresenter(RecommendView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setUrl(String url) {
        // A null or empty url is ignored and the previous address stays.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
    }

    public void getFirstPage() {
        load(1);
    }

    /**
     * The next page, unless the last one is in.
     */
    public void getNextPage() {
        // When the last page is already in, no request goes out, but the view still hears back.
        if (userListP.isLastPaged()) {
            view.onDataChanged(users.isEmpty());
            return;
        }
        // After page 2 this asks for 3; a failed answer keeps userListP, so the same page is
        // retried.
        load(userListP.getCurrent_page() + 1);
    }

    private void load(int page) {
        Map<String, Object> fields = new HashMap<>();
        // The page goes as a plain current_page field.
        fields.put("current_page", page);
        HTTPCaller.Instance().post(url, fields, UserListP.class, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP data) {
                if (checkResult(data, true) && data.isSuccess()) {
                    // Accepted answers take the same path as lists handed in from outside.
                    setUserListP(data);
                } else {
                    // On failure the list and paging stay as they were.
                    view.onDataChanged(users.isEmpty());
                }
            }
        });
    }

    /**
     * Takes a page in: the first replaces the list, a later one adds to it.
     */
    public void setUserListP(UserListP data) {
        userListP = data;
        // Each accepted page, not just the first, resets the ten-minute clock.
        loadedAt = System.currentTimeMillis();
        // Decided by the page the answer reports, not the one asked for: an answer reporting 0 or
        // 1 replaces the list, one reporting 2 appends.
        if (data.getCurrent_page() <= 1) {
            users.clear();
        }
        if (data.getUsers() != null) {
            users.addAll(data.getUsers());
        }
        // Tabs go to the view only when the answer carries them, so earlier tabs stay otherwise.
        if (data.getTabs() != null) {
            view.onTabsLoaded(data.getTabs());
        }
        view.onDataChanged(users.isEmpty());
    }

    public UserListP getUserListP() {
        return userListP;
    }

    public List<User> getUsers() {
        return users;
    }

    public boolean isNeedRefresh() {
        // With loadedAt = t, this is false at t + 600000 ms and true at t + 600001 ms.
        return loadedAt > 0 && System.currentTimeMillis() - loadedAt > STALE_MILLIS;
    }

    /**
     * Greets the user.
     */
    public void accost(final User user) {
        Map<String, Object> fields = new HashMap<>();
        // The single id is sent as a string under user_ids.
        fields.put("user_ids", String.valueOf(user.getId()));
        HTTPCaller.Instance().post("/api/users/accost", fields, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                // The toast shows only on success and only when error_reason holds text.
                if (checkResult(data, true) && data.isSuccess() && !TextUtils.isEmpty(data.getError_reason())) {
                    view.showToast(data.getError_reason());
                }
            }
        });
    }
}
