package params;

import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TabMenu;

/**
 * What a share page is given: its tab and what is being shared.
 */
public class FragmentParams {
    private final TabMenu tabMenu;
    private final ShareParam shareParam;

    public FragmentParams(TabMenu tabMenu, ShareParam shareParam) {
        this.tabMenu = tabMenu;
        this.shareParam = shareParam;
    }

    public TabMenu getTabMenu() {
        return tabMenu;
    }

    public ShareParam getShareParam() {
        return shareParam;
    }
}
