package gift;

import com.app.model.protocol.bean.GiftP;

import java.util.List;

import ui.BaseView;

/**
 * The wish gift list dialog, as its presenter drives it.
 */
public interface GiftListView extends BaseView {
    void showGiftTabs(List<GiftP> tabs);

    void showDialog();
}
