/*
 * Keeps a set of selected user ids alongside the inherited page of applicants. toggle and
 * selectAll change that set and then call view.onDataLoaded again. handleApply sends the selected
 * ids with a status to the family API. After a successful answer, the view's resetSelectAll runs
 * and page 1 is loaded again through the inherited refresh.
 */
package familyapply;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

import java.util.HashSet;
import java.util.Set;

import app.api.ApiFactory;
import exitnotice.ExitNoticePresenter;

/**
 * The applications to join the family: those selected (one by one, or all) are agreed to ("1")
 * or ignored ("2"), then the list loads again.
 */
public class FamilyApplyPresenter extends ExitNoticePresenter {
    private final ClickListener view;
    /**
     * Stores ids rather than User objects, so the selection still matches after a reload fills
     * items with new objects for the same users.
     */
    private final Set<Integer> selected = new HashSet<>();

    public FamilyApplyPresenter(ClickListener view) {
        super(view);
        this.view = view;
    }

    public boolean isSelected(User user) {
        return selected.contains(user.getId());
    }

    public void toggle(User user) {
        // remove returns false when the id was absent, and only then is it added, so one call
        // flips the state.
        if (!selected.remove(user.getId())) {
            selected.add(user.getId());
        }
        view.onDataLoaded(getItems().isEmpty());
    }

    /**
     * Selects them all, or none when all are selected.
     */
    public void selectAll() {
        // Compares only the counts. With 3 applicants and 3 selected, the set is cleared to none;
        // with 2 of 3 selected, all 3 ids end up selected.
        boolean all = selected.size() == getItems().size();
        selected.clear();
        if (!all) {
            for (User user : getItems()) {
                selected.add(user.getId());
            }
        }
        view.onDataLoaded(getItems().isEmpty());
    }

    public void clearSelection() {
        selected.clear();
    }

    public void handleApply(String status) {
        // An empty selection shows a toast and sends no request.
        if (selected.isEmpty()) {
            view.showToast("请选择申请");
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (Integer id : selected) {
            // Each id is followed by a comma, so ids 5 and 9 give "5,9,". The order follows the
            // HashSet and is not fixed.
            ids.append(id).append(",");
        }
        ApiFactory.getFamilyApi().handleApply(familyId, ids.toString(), status, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol answer) {
                if (checkResult(answer, true) && answer.isSuccess()) {
                    view.resetSelectAll();
                    refresh();
                }
            }
        });
    }
}
