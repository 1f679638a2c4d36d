/*
 * Backs the lucky-bag dialog: setForm loads the bag kinds and waits into lists that both adapters
 * read, and builds the bag info from the first of each; sendBag posts that bag info. The adapters
 * change the choice through selectBag and selectRobSeconds. A counter lets cancelRequest, or a
 * newer send, cause older answers to be ignored.
 */
package luckbag;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.LuckyBagListP;
import com.app.model.protocol.bean.LuckyBag;
import com.app.model.protocol.form.LuckyBagForm;

import java.util.ArrayList;
import java.util.List;

import app.api.EmoticonRepository;
import mvp.BasePresenter;
import ui.BaseView;

/**
 * Loads the kinds of lucky bags one can send and the waits before robbing, keeps the choice in
 * the bag info (a form for the dialog's scene), and sends it; the server takes the diamonds.
 */
public class LuckBagController extends BasePresenter {
    private final BagDialogView view;
    private LuckyBagForm form;
    /**
     * Null until a load brings at least one bag; sendBag and selectBag do nothing while it is
     * null.
     */
    private LuckyBagForm bagInfo;
    private LuckyBagListP rule;
    private final List<LuckyBag> bags = new ArrayList<>();
    private final List<LuckyBagListP.RobSecondsInfo> robSeconds = new ArrayList<>();
    private boolean loading;
    /**
     * Counts sends and cancels; each answer checks that no send or cancel came after its own.
     */
    private int request;

    public LuckBagController(BagDialogView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * The scene the bag goes to; the kinds of bags are loaded for it.
     */
    public void setForm(LuckyBagForm form) {
        this.form = form;
        EmoticonRepository.getGiftApi().fetchLuckyBagList(new RequestDataCallback<LuckyBagListP>() {
            @Override
            public void dataCallback(LuckyBagListP answer) {
                // A failed or refused answer returns here, leaving the lists, rule and bag info
                // unchanged, and onBagsLoaded is not called.
                if (!checkResult(answer, true) || !answer.isSuccess()) {
                    return;
                }
                rule = answer;
                // Both lists are replaced rather than appended to, so a second load leaves no
                // duplicates; a list missing from the answer leaves its list empty.
                bags.clear();
                robSeconds.clear();
                if (answer.getLucky_bags() != null) {
                    bags.addAll(answer.getLucky_bags());
                }
                if (answer.getRob_seconds() != null) {
                    robSeconds.addAll(answer.getRob_seconds());
                }
                if (!bags.isEmpty()) {
                    bagInfo = new LuckyBagForm();
                    bagInfo.scene = LuckBagController.this.form.scene;
                    bagInfo.scene_id = LuckBagController.this.form.scene_id;
                    bagInfo.show_family = answer.isShow_family();
                    bagInfo.lucky_bag_id = bags.get(0).getId();
                    // With no waits, rob_seconds is 0; with no bags, the bag info from an earlier
                    // load is kept.
                    bagInfo.rob_seconds = robSeconds.isEmpty() ? 0 : robSeconds.get(0).getSeconds();
                }
                view.onBagsLoaded(bags.isEmpty());
            }
        });
    }

    public LuckyBagForm getBagInfo() {
        return bagInfo;
    }

    public LuckyBagListP getRule() {
        return rule;
    }

    public List<LuckyBag> getBags() {
        return bags;
    }

    public List<LuckyBagListP.RobSecondsInfo> getRobSeconds() {
        return robSeconds;
    }

    public void selectBag(LuckyBag bag) {
        if (bagInfo != null) {
            bagInfo.lucky_bag_id = bag.getId();
        }
    }

    public void selectRobSeconds(LuckyBagListP.RobSecondsInfo info) {
        view.onRobSecondsInfo(info);
    }

    public void openRule(String url) {
        getRouter().openUrl(url);
    }

    /**
     * Whether a bag being sent waits for the server's answer.
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * Drops the answer of the bag being sent.
     */
    public void cancelRequest() {
        request++;
        loading = false;
    }

    public void sendBag() {
        if (bagInfo == null) {
            return;
        }
        loading = true;
        // Example: a send takes number 3; if cancelRequest runs before the answer, request becomes
        // 4 and that answer is dropped at the check below, with loading already false.
        final int sent = ++request;
        EmoticonRepository.getGiftApi().openLuckyBag(bagInfo, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol answer) {
                if (sent != request) {
                    return;
                }
                // Any current answer clears loading, even a failed one; only success closes the
                // dialog.
                loading = false;
                if (checkResult(answer, true) && answer.isSuccess()) {
                    view.onClose();
                }
            }
        });
    }
}
