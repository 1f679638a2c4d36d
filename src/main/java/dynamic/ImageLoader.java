/*
 * A presenter for a paged list of posts. It posts the user id and page number to a feed endpoint,
 * keeps all posts in one list, and tells the view through dataChanged whether that list is empty.
 * The answer for the last page is kept to know the current page and whether more remain. Likes,
 * follows and blocks change the posts in place once the server agrees. Liked posts also go into
 * the router's shared map, which syncData reads to take in posts changed elsewhere.
 */
package dynamic;

import android.text.TextUtils;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * The posts of one user (or of a feed address), a page at a time, with what can be done to a post
 * and its author: like it, follow, block or report the author, greet them.
 */
public class ImageLoader extends BasePresenter {
    private final UserDynamicView view;
    /**
     * Holds the posts of all loaded pages, in order; the view reads them through getDynamics and
     * getDynamic.
     */
    private final List<Dynamic> dynamics = new ArrayList<>();
    /**
     * The answer for the last page loaded successfully; it starts as an empty answer.
     */
    private DynamicListP dynamicList = new DynamicListP();
    /**
     * The default endpoint; setUrl changes it for later loads.
     */
    private String url = "/api/feeds/user";
    private int userId;

    public ImageLoader(UserDynamicView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * The feed the posts come from, instead of a user's posts.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void loadData() {
        load(1);
    }

    /**
     * The next page, unless the last one is in.
     */
    public void loadMoreData() {
        if (dynamicList.isLastPaged()) {
            // The view is notified with the list unchanged.
            view.dataChanged(dynamics.isEmpty(), -1);
            return;
        }
        // Example: with page 2 loaded, the next request asks for page 3.
        load(dynamicList.getCurrent_page() + 1);
    }

    private void load(final int page) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("user_id", userId);
        fields.put("current_page", page);
        HTTPCaller.Instance().post(url, fields, DynamicListP.class, new RequestDataCallback<DynamicListP>() {
            @Override
            public void dataCallback(DynamicListP data) {
                // A failed answer leaves both the list and the stored page as they were, so the
                // next loadMoreData asks for the same page again; the view is notified either way.
                if (checkResult(data, true) && data.isSuccess()) {
                    dynamicList = data;
                    // Page 1 replaces the list, so a reload starts fresh; later pages append.
                    if (page == 1) {
                        dynamics.clear();
                    }
                    if (data.getDynamics() != null) {
                        dynamics.addAll(data.getDynamics());
                    }
                }
                view.dataChanged(dynamics.isEmpty(), -1);
            }
        });
    }

    public Dynamic getDynamic(int position) {
        // Out-of-range positions give null, which like and showMoreMenu treat as nothing to do.
        return position >= 0 && position < dynamics.size() ? dynamics.get(position) : null;
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public DynamicListP getDynamicList() {
        return dynamicList;
    }

    /**
     * Takes the posts that another screen changed (kept by the router) into the list.
     */
    public void syncData() {
        for (int i = 0; i < dynamics.size(); i++) {
            // Posts are matched by their id as a string, the key that like uses in the router's
            // map. The view is not notified here.
            Dynamic changed = getRouter().getDynamicMap().get(String.valueOf(dynamics.get(i).getId()));
            if (changed != null) {
                dynamics.set(i, changed);
            }
        }
    }

    /**
     * Likes the post, or takes the like back; the server counts it.
     */
    public void like(final int position) {
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put("id", dynamic.getId());
        // The request asks for the opposite of the post's current state, so the same call likes
        // and unlikes.
        fields.put("like", !dynamic.isIs_like());
        HTTPCaller.Instance().post("/api/feeds/like", fields, Dynamic.class, new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic data) {
                if (checkResult(data, true) && data.isSuccess()) {
                    // The server's state and count are copied onto the post, with the count text
                    // parsed as an int. The post is then stored in the router's map so other
                    // screens can sync it.
                    dynamic.setIs_like(data.isIs_like());
                    dynamic.setLike_num(Integer.parseInt(data.getLike_num()));
                    getRouter().putDynamic(String.valueOf(dynamic.getId()), dynamic);
                    // A like is reported as a like success at its position; taking it back only
                    // refreshes that position.
                    if (dynamic.isIs_like()) {
                        view.likeSuccess(true, position);
                    } else {
                        view.dataChanged(dynamics.isEmpty(), position);
                    }
                }
            }
        });
    }

    public void showMoreMenu(int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic != null) {
            view.showMoreMenu(dynamic);
        }
    }

    public void report(String dynamicId, String userId) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("id", dynamicId);
        fields.put("user_id", userId);
        HTTPCaller.Instance().post("/api/feeds/report", fields, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                // A toast is shown only when the server sends text with its success.
                if (checkResult(data, true) && data.isSuccess() && !TextUtils.isEmpty(data.getError_reason())) {
                    view.showToast(data.getError_reason());
                }
            }
        });
    }

    public void changeFollow(final User user) {
        // The new state is the opposite of the user's current one, so one button toggles.
        change("/api/users/follow", "follow", !user.isFollowing(), user);
    }

    public void changeBlack(final User user) {
        change("/api/users/black", "black", !user.isBlacking(), user);
    }

    /**
     * Follows or blocks the user (on: true), or takes it back; every post of theirs in the list
     * shows the new state.
     */
    private void change(String path, final String key, final boolean on, final User user) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("user_id", user.getId());
        fields.put(key, on);
        HTTPCaller.Instance().post(path, fields, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (!checkResult(data, true) || !data.isSuccess()) {
                    return;
                }
                // Each loaded post by this user has its own user object updated, and then the
                // passed user is updated too, since these need not be the same object.
                for (Dynamic dynamic : dynamics) {
                    if (dynamic.getUser() != null && dynamic.getUser().getId() == user.getId()) {
                        if (key.equals("follow")) {
                            dynamic.getUser().setFollowing(on);
                        } else {
                            dynamic.getUser().setBlacking(on);
                        }
                    }
                }
                if (key.equals("follow")) {
                    user.setFollowing(on);
                } else {
                    user.setBlacking(on);
                }
                if (!TextUtils.isEmpty(data.getError_reason())) {
                    view.showToast(data.getError_reason());
                }
                view.dataChanged(dynamics.isEmpty(), -1);
            }
        });
    }

    /**
     * Greets the user whose posts these are.
     */
    public void accost() {
        Map<String, Object> fields = new HashMap<>();
        // The greeting goes to the user id set with setUserId, sent as text, not to a post's
        // author.
        fields.put("user_ids", String.valueOf(userId));
        HTTPCaller.Instance().post("/api/users/accost", fields, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (checkResult(data, true) && data.isSuccess() && !TextUtils.isEmpty(data.getError_reason())) {
                    view.showToast(data.getError_reason());
                }
            }
        });
    }
}
