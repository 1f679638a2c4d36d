/*
 * Fetches the filter groups from the server and saves the chosen filter, reporting each outcome to
 * the ClickListener view. Both requests go through the shared HTTP caller, and the view is told
 * only when checkResult accepts the reply and it reports success; on failure the view hears
 * nothing.
 */
package filtrate;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserOptionP;

import java.util.HashMap;
import java.util.Map;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * The user filters of the home list, and saving the one chosen on the server.
 */
public class FiltrateConditionPresenter extends BasePresenter {
    private final ClickListener view;

    public FiltrateConditionPresenter(ClickListener view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void init() {
        // No fields are sent; the whole parsed reply is handed to the view.
        HTTPCaller.Instance().post("/api/users/filters", null, UserOptionP.class, new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP data) {
                if (checkResult(data, true) && data.isSuccess()) {
                    view.onUserOption(data);
                }
            }
        });
    }

    public void saveFilter(String title) {
        Map<String, Object> fields = new HashMap<>();
        // The saved filter is identified only by its title.
        fields.put("title", title);
        HTTPCaller.Instance().post("/api/users/save_filter", fields, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (checkResult(data, true) && data.isSuccess()) {
                    view.onConfirm();
                }
            }
        });
    }
}
