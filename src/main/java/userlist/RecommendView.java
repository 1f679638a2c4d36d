package userlist;

import com.app.model.protocol.bean.TabMenu;

import java.util.List;

import ui.BaseView;

/**
 * A list of recommended users: it changed (empty when it has none), and the tabs that came with
 * it.
 */
public interface RecommendView extends BaseView {
    void onDataChanged(boolean empty);

    void onTabsLoaded(List<TabMenu> tabs);
}
