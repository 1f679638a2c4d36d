package refresh;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Listens to a page's SmartRefreshLayout and hands its pulls to the page: a pull down to
 * onRefresh, a pull up to onLoadMore, each with this helper.
 */
public class RefreshLoadMoreListener implements OnRefreshLoadMoreListener {
    /**
     * A page with a refresh layout.
     */
    public interface Page {
        void onRefresh(RefreshLoadMoreListener helper);

        void onLoadMore(RefreshLoadMoreListener helper);
    }

    private final Page page;

    public RefreshLoadMoreListener(SmartRefreshLayout layout, Page page) {
        this.page = page;
        layout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page.onRefresh(this);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        page.onLoadMore(this);
    }
}
