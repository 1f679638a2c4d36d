package kiwi;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;

import controller.DataCache;
import mvp.BasePresenter;
import ui.BaseView;

/**
 * Loads the feed tabs of the feed tab page; its store holds the notice flags the page shows.
 */
public class DynamicTabPresenter extends BasePresenter {
    private final ClickListener view;

    public DynamicTabPresenter(ClickListener view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public DataCache getStore() {
        return getCache();
    }

    /**
     * The server's tabs, or null for the page's two fixed ones when they don't come.
     */
    public void requestData() {
        HTTPCaller.Instance().post("/api/feeds/tabs", null, DynamicListP.class, new RequestDataCallback<DynamicListP>() {
            @Override
            public void dataCallback(DynamicListP data) {
                view.onDynamicListLoaded(checkResult(data, false) && data.isSuccess() ? data : null);
            }
        });
    }
}
