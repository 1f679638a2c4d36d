/*
 * Fetches one gift by id through the gift API and, on a successful answer, keeps it and asks the
 * view to show it with initData.
 */
package presenters;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Gift;

import app.api.EmoticonRepository;
import mvp.BasePresenter;
import ui.BaseView;
import views.GiftSendView;

/**
 * Loads the gift of the single-gift dialog from the server.
 */
public class GiftSendPresenter extends BasePresenter {
    private final GiftSendView view;
    /**
     * Null until loadGift gets a successful answer; each later success replaces it, and a failure
     * leaves it as it was.
     */
    private Gift gift;

    public GiftSendPresenter(GiftSendView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public Gift getGift() {
        return gift;
    }

    public void loadGift(String giftId) {
        EmoticonRepository.getGiftApi().fetchGift(giftId, new RequestDataCallback<Gift>() {
            @Override
            public void dataCallback(Gift answer) {
                // Both checks must pass: checkResult (passed true as its showToast) and the
                // answer's own isSuccess; otherwise the view is not told.
                if (checkResult(answer, true) && answer.isSuccess()) {
                    gift = answer;
                    view.initData();
                }
            }
        });
    }
}
