package com.module.speeddating;

import android.os.Handler;
import android.os.Looper;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.SpeedDating;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * Speed dating of one type ("audio" or "video"): starts matching on the server, gives the texts of
 * the users calling one by one, and stops or backgrounds the match.
 */
public class SpeedDatingPresenter extends BasePresenter {
    private final SpeedDatingView view;
    private String speedType;
    private List<String> callingTexts;
    private int nextText;
    private boolean matchStopped;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * While matching runs, the view takes the next text every 3 s (the ticker's interval).
     */
    private final Runnable nextCallingText = new Runnable() {
        @Override
        public void run() {
            view.refreshCallingText();
            handler.postDelayed(this, 3000);
        }
    };

    public SpeedDatingPresenter(SpeedDatingView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setSpeedType(String speedType) {
        this.speedType = speedType;
    }

    public void fetchSpeedDating() {
        matchStopped = false;
        Map<String, Object> fields = new HashMap<>();
        fields.put("type", speedType);
        HTTPCaller.Instance().post("/api/speed_dating/start", fields, SpeedDating.class, new RequestDataCallback<SpeedDating>() {
            @Override
            public void dataCallback(SpeedDating data) {
                if (checkResult(data, true) && data.isSuccess()) {
                    callingTexts = data.getCalling_texts();
                    view.onSpeedDatingSuccess(data);
                    if (!matchStopped) {
                        handler.postDelayed(nextCallingText, 3000);
                    }
                } else {
                    view.exitPage();
                }
            }
        });
    }

    /**
     * The next text of a user calling, in turn; empty when there is none.
     */
    public String getCallingText() {
        if (callingTexts == null || callingTexts.isEmpty()) {
            return "";
        }
        return callingTexts.get(nextText++ % callingTexts.size());
    }

    /**
     * "close" ends the match; "wait" keeps it going while the user is elsewhere.
     */
    public void stopMatch(String action) {
        matchStopped = true;
        handler.removeCallbacks(nextCallingText);
        Map<String, Object> fields = new HashMap<>();
        fields.put("type", speedType);
        fields.put("action", action);
        HTTPCaller.Instance().post("/api/speed_dating/stop", fields, BaseProtocol.class, null);
    }
}
