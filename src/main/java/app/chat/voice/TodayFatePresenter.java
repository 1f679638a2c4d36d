/*
 * Holds a list of users and tracks which are deselected by id, so toggling a user flips whether
 * its id is in the unselected set. setUsers replaces the list and clears every deselection. accost
 * joins the selected ids into one string, posts it, and closes the dialog on success.
 * updateSetting posts a key and value and reports the outcome to the view. Both network callbacks
 * check the view field first, because release sets it to null.
 */
package app.chat.voice;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mvp.BasePresenter;
import todayfate.TodayFateView;
import ui.BaseView;

/**
 * Today's-fate users, all chosen at first; accosting greets the chosen ones. Released with its
 * dialog, after which answers reach no view.
 */
public class TodayFatePresenter extends BasePresenter {
    private TodayFateView view;
    private final List<User> users = new ArrayList<>();
    /**
     * Ids the user turned off; a user counts as selected when its id is absent, so users in the
     * list need no entry to start selected.
     */
    private final Set<Integer> unselected = new HashSet<>();

    public TodayFatePresenter(TodayFateView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * Deselections are cleared along with the list, so every user in the new list starts selected;
     * a null list leaves the list empty.
     */
    public void setUsers(List<User> users) {
        this.users.clear();
        unselected.clear();
        if (users != null) {
            this.users.addAll(users);
        }
    }

    public List<User> getUsers() {
        return users;
    }

    public boolean isSelected(User user) {
        return !unselected.contains(user.getId());
    }

    public void toggle(User user) {
        // remove returns false when the id was absent, so one call re-selects a deselected user or
        // deselects a selected one.
        if (!unselected.remove(user.getId())) {
            unselected.add(user.getId());
        }
    }

    /**
     * The server answers with the user's settings, which the signed-in user takes; the view gets
     * the stored close flag, or the old state back when the change failed.
     */
    public void updateSetting(final String key, final boolean value) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("key", key);
        fields.put("value", value);
        HTTPCaller.Instance().post("/api/users/update_setting", fields, User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (view == null) {
                    return;
                }
                if (checkResult(user, true) && user.isSuccess()) {
                    getLoginUser().setClose_chat_matching(user.getClose_chat_matching());
                    view.onSettingChanged(key, value, user.getClose_chat_matching() == 1);
                } else {
                    view.onSettingChanged(key, value, !value);
                }
            }
        });
    }

    public void accost() {
        StringBuilder ids = new StringBuilder();
        for (User user : users) {
            if (isSelected(user)) {
                // Builds a comma-separated list, with a comma only before the second and later
                // ids; for example, selected ids 5 and 9 give "5,9".
                ids.append(ids.length() == 0 ? "" : ",").append(user.getId());
            }
        }
        // With nobody selected, a toast is shown and no request is sent.
        if (ids.length() == 0) {
            view.showToast("请选择要搭讪的人");
            return;
        }
        view.showProgress();
        Map<String, Object> fields = new HashMap<>();
        fields.put("user_ids", ids.toString());
        HTTPCaller.Instance().post("/api/users/accost", fields, GeneralResultP.class, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (view == null) {
                    return;
                }
                if (checkResult(result, true) && result.isSuccess()) {
                    // On success the toast shows the text the server returned in error_reason.
                    view.showToast(result.getError_reason());
                    view.closeDialog();
                }
            }
        });
    }

    public void release() {
        view = null;
    }
}
