package gift;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.bean.GiftP;

import java.util.ArrayList;
import java.util.List;

import app.api.EmoticonRepository;
import mvp.BasePresenter;
import ui.BaseView;

/**
 * The presenter of the wish gift list: the gifts one can wish for, in tabs, a page at a time; a
 * later page adds its gifts to the tabs of the same kind. The dialog is shown once the first page
 * came.
 */
public class ClickListener extends BasePresenter {
    private final GiftListView view;
    private final List<GiftP> giftTabs = new ArrayList<>();
    private GiftListP pages = new GiftListP();
    private boolean shown;

    public ClickListener(GiftListView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public List<GiftP> getGiftTabs() {
        return giftTabs;
    }

    public GiftListP getPages() {
        return pages;
    }

    /**
     * The first page again; with showProgress the screen shows its progress meanwhile.
     */
    public void requestData(boolean showProgress) {
        if (showProgress) {
            view.showProgress();
        }
        load(1);
    }

    public void loadMore() {
        if (pages.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        load(pages.getCurrent_page() + 1);
    }

    private void load(final int page) {
        GiftListP request = new GiftListP();
        request.setCurrent_page(page);
        EmoticonRepository.getGiftApi().updateGiftList("wish", request, new RequestDataCallback<GiftListP>() {
            @Override
            public void dataCallback(GiftListP answer) {
                if (!checkResult(answer, true) || !answer.isSuccess()) {
                    return;
                }
                pages = answer;
                if (page == 1) {
                    giftTabs.clear();
                }
                merge(answer.getRanks());
                if (!shown) {
                    shown = true;
                    view.showDialog();
                } else {
                    view.showGiftTabs(giftTabs);
                }
            }
        });
    }

    private void merge(List<GiftP> tabs) {
        if (tabs == null) {
            return;
        }
        for (GiftP tab : tabs) {
            GiftP same = null;
            for (GiftP held : giftTabs) {
                if (held.getName() != null && held.getName().equals(tab.getName())) {
                    same = held;
                }
            }
            if (same == null) {
                giftTabs.add(tab);
            } else if (tab.getGifts() != null) {
                same.getGifts().addAll(tab.getGifts());
            }
        }
    }
}
