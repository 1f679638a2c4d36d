/*
 * Keeps the loaded members of one family in a list that grows page by page and that the adapter
 * reads directly. setTypeAndFamily must be called before any load or action, as both read the
 * family id and each page request sends the type. Every successful load reports index -1, the
 * whole list, to the view; each management action reloads from page one, except a handover, which
 * tells the view the user left.
 */
package familymemberlist;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiFactory;
import mvp.BasePresenter;
import ui.BaseView;

/**
 * A family's members (type 1) or tourists (type 2), a page at a time, and a manager's actions on
 * them: mute, kick, make or unmake an elder, hand the family on.
 */
public class FamilyMemberListPresenter extends BasePresenter {
    private final ClickListener view;
    /**
     * Returned to the adapter as is; only a page-1 answer clears it.
     */
    private final List<User> users = new ArrayList<>();
    private UserListP listData;
    private int type;
    private Family family;
    private boolean stale;

    public FamilyMemberListPresenter(ClickListener view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setTypeAndFamily(int type, Family family) {
        this.type = type;
        this.family = family;
    }

    public Family getFamily() {
        return family;
    }

    public User getCurrentUser() {
        return getLoginUser();
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        // Null outside 0 to size-1, e.g. position -1 from a row being removed, which manage then
        // ignores.
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    public UserListP getListData() {
        return listData;
    }

    /**
     * A member changed on another page: the list loads again when shown.
     */
    public boolean needsRefresh() {
        return stale;
    }

    public void loadFirstPage() {
        load(1);
    }

    public void loadNextPage() {
        // Follows the last page the server reported, e.g. current_page 2 asks for page 3; with
        // nothing loaded yet it starts at 1.
        load(listData == null ? 1 : listData.getCurrent_page() + 1);
    }

    private void load(final int page) {
        ApiFactory.getFamilyApi().members(String.valueOf(family.getId()), type, page, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP answer) {
                if (!checkResult(answer, true) || !answer.isSuccess()) {
                    return;
                }
                stale = false;
                listData = answer;
                // Page 1 clears first so a reload replaces the rows instead of appending
                // duplicates; later pages append.
                if (page == 1) {
                    users.clear();
                }
                if (answer.getUsers() != null) {
                    users.addAll(answer.getUsers());
                }
                view.onDataUpdated(-1, users.isEmpty());
            }
        });
    }

    public void forbid(int position) {
        manage(position, "forbid");
    }

    public void cancelForbid(int position) {
        manage(position, "cancel_forbid");
    }

    public void kickOut(int position) {
        manage(position, "kick");
    }

    public void setManager(int position, int value) {
        // Any value other than 1 removes the elder role, e.g. 0 or 2 both send cancel_elder.
        manage(position, value == 1 ? "elder" : "cancel_elder");
    }

    public void transferPatriarch(int position) {
        manage(position, "transfer");
    }

    /**
     * The action on the member at the position reaches the server; the list loads again.
     */
    private void manage(int position, final String action) {
        User user = getUser(position);
        if (user == null) {
            return;
        }
        ApiFactory.getFamilyApi().manage(String.valueOf(family.getId()), user.getId(), action, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol answer) {
                if (!checkResult(answer, true) || !answer.isSuccess()) {
                    return;
                }
                // After a handover the view is told the user left; other actions reload page one
                // so changed labels and removed members show.
                if ("transfer".equals(action)) {
                    view.onQuitFamily();
                } else {
                    loadFirstPage();
                }
            }
        });
    }
}
