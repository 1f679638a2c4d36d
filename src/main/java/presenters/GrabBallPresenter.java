/*
 * Posts the user's answer to a dialog, as its id and action, to the dialog-response endpoint, and
 * closes the view only once the server reports success.
 */
package presenters;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;

import java.util.HashMap;
import java.util.Map;

import mvp.BasePresenter;
import ui.BaseView;
import views.GrabBallView;

/**
 * Answers a grab-ball dialog; the server decides who gets the ball, and the dialog closes once
 * this user has it.
 */
public class GrabBallPresenter extends BasePresenter {
    private final GrabBallView view;

    public GrabBallPresenter(GrabBallView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * The action goes out as given; the server decides the outcome.
     */
    public void respond(String dialogId, String action) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("dialog_id", dialogId);
        fields.put("action", action);
        HTTPCaller.Instance().post("/api/dialogs/respond", fields, GeneralResultP.class, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                // On a failed check or an unsuccessful answer onDismiss is not called, so the
                // dialog stays open.
                if (checkResult(result, true) && result.isSuccess()) {
                    view.onDismiss();
                }
            }
        });
    }
}
