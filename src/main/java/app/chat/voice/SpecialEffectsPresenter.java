package app.chat.voice;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

import java.util.HashMap;
import java.util.Map;

import contract.SpecialEffectsView;
import mvp.BasePresenter;
import ui.BaseView;

/**
 * Keeps the user's special-effects settings on the server: the gift and mount switches (a switch
 * on shows the effects, so the stored flag is set when it is off) and the effects mode ("vivid"
 * or "dim"); the signed-in user takes what the server stored.
 */
public class SpecialEffectsPresenter extends BasePresenter {
    private final SpecialEffectsView view;

    public SpecialEffectsPresenter(SpecialEffectsView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public User getUser() {
        return getLoginUser();
    }

    public void setSwitchStatus(final String key, final boolean checked) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("key", key);
        fields.put("value", !checked);
        HTTPCaller.Instance().post("/api/users/update_setting", fields, User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (checkResult(user, true) && user.isSuccess()) {
                    getUser().setGift_svga_status(user.getGift_svga_status());
                    getUser().setMount_svga_status(user.getMount_svga_status());
                }
                view.refreshSwitches(key, checked, false);
            }
        });
    }

    public void setSpecialEffectsType(final String mode) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("type", mode);
        HTTPCaller.Instance().post("/api/users/special_effects_type", fields, User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                boolean stored = checkResult(user, true) && user.isSuccess();
                if (stored) {
                    getUser().setSpecial_effects_type(user.getSpecial_effects_type());
                }
                view.updateModeSelection(mode, stored);
            }
        });
    }
}
