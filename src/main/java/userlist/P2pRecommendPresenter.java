/*
 * Loads users from a settable url page by page into one list, can take a whole list handed back
 * through setUserListP, and records whether the last answer failed. Each request posts a UserListP
 * carrying only the page number under "listP". needRefresh is recomputed from every answer: true
 * when the answer fails the check or reports no success, false otherwise. A different url must be
 * set before getFirstPage for the request to use it.
 */
package userlist;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * The users of one list page from the server at its url, a page at a time; a list handed back
 * takes the place of the loaded one. A page that failed to load is loaded again when the page
 * shows.
 */
public class P2pRecommendPresenter extends BasePresenter {
    private final P2pRecommendView view;
    /**
     * The address used when setUrl is never called.
     */
    private String url = "/api/user_search/video_category/1";
    private UserListP userListP = new UserListP();
    private final List<User> users = new ArrayList<>();
    /**
     * False until an answer comes; it then reflects only the latest answer.
     */
    private boolean needRefresh;

    public P2pRecommendPresenter(P2pRecommendView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public P2pRecommendView getView() {
        return view;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void getFirstPage() {
        load(1);
    }

    public void getNextPage() {
        // When the last page is already in, no request goes out, but the view is still told.
        if (userListP.isLastPaged()) {
            view.onDataChanged(users.isEmpty());
            return;
        }
        // After page 2 was taken this asks for 3; a failed answer keeps userListP, so the same
        // page is retried.
        load(userListP.getCurrent_page() + 1);
    }

    private void load(final int page) {
        UserListP request = new UserListP();
        request.setCurrent_page(page);
        Map<String, Object> fields = new HashMap<>();
        fields.put("listP", request);
        HTTPCaller.Instance().post(url, fields, UserListP.class, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP data) {
                // One check decides both the flag and whether the answer is taken; a later success
                // clears the flag again.
                needRefresh = !(checkResult(data, true) && data.isSuccess());
                if (!needRefresh) {
                    // The list is cleared only for an accepted page 1, so a failed reload keeps
                    // the old users.
                    if (page == 1) {
                        users.clear();
                    }
                    userListP = data;
                    if (data.getUsers() != null) {
                        users.addAll(data.getUsers());
                    }
                }
                // The view is told after failures too.
                view.onDataChanged(users.isEmpty());
            }
        });
    }

    /**
     * Shows the list handed back, with its paging.
     */
    public void setUserListP(UserListP listP) {
        // The handed-back list replaces paging and users wholesale, whatever page it holds;
        // needRefresh is left as it was.
        userListP = listP;
        users.clear();
        if (listP.getUsers() != null) {
            users.addAll(listP.getUsers());
        }
        view.onDataChanged(users.isEmpty());
    }

    public UserListP getUserListP() {
        return userListP;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public List<User> getUsers() {
        return users;
    }

    /**
     * Positions outside the list give null.
     */
    public User getUser(int position) {
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    public SPManager getPreferences() {
        return SPManager.getInstance();
    }
}
