package exitnotice;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiFactory;
import mvp.BasePresenter;
import ui.BaseView;

/**
 * A family's users of one list ("exit": those who left it, the latest first; "apply": those who
 * apply to join), a page at a time.
 */
public class ExitNoticePresenter extends BasePresenter {
    private final ClickListener view;
    private final List<User> items = new ArrayList<>();
    private UserListP page = new UserListP();
    private String type;
    protected String familyId;

    public ExitNoticePresenter(ClickListener view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * A page has been asked for: the view is showing a list.
     */
    public boolean isViewReady() {
        return familyId != null;
    }

    public void initialize(String type, String familyId) {
        this.type = type;
        this.familyId = familyId;
    }

    public List<User> getItems() {
        return items;
    }

    public UserListP getPage() {
        return page;
    }

    public void refresh() {
        load(1);
    }

    public void loadMore() {
        load(page.getCurrent_page() + 1);
    }

    private void load(final int next) {
        ApiFactory.getFamilyApi().applications(familyId, type, next, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP answer) {
                if (!checkResult(answer, true) || !answer.isSuccess()) {
                    return;
                }
                page = answer;
                if (next == 1) {
                    items.clear();
                }
                if (answer.getUsers() != null) {
                    items.addAll(answer.getUsers());
                }
                view.onDataLoaded(items.isEmpty());
            }
        });
    }
}
