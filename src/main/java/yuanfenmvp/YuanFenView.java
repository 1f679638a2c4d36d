package yuanfenmvp;

import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.TipPopup;

import java.util.List;

import ui.BaseView;

/**
 * The home ("缘分") tab: its user list and sub-tabs, banners, news ticker, top cards, the icons the
 * client config shows, and the quick-matching dialogs.
 */
public interface YuanFenView extends BaseView {
    void onUserListLoaded(UserListP resp);

    void showBanners(List<Banner> list);

    void showTvNews();

    void addTopMenus(List<TabMenu> data);

    void hideTaskGuide();

    void showThrowBallIcon();

    void showRankDiamond();

    void showConfirmDialog(String text, String action);

    void showFastLimitDialog(TipPopup tipPopup);

    void onSpeedModeChanged(String speedMode);
}
