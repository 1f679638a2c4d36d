/*
 * The owner feeds state in two ways: setActivities sets what a tap acts on, and showActivities
 * sets the badge's text and visibility, both through the same status checks in the same order. The
 * two can disagree unless both are given the same object. handleClick either passes the tap to the
 * callback or opens AirDropDialog, whose send listener asks the callback to create. After release,
 * no tap or dialog send reaches the old callback.
 */
package k.i.w.i.m.airdropview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;

import k.i.w.i.m.airdrop.AirDropDialog;

/**
 * A scene's air drop badge: how far the gifts have filled it; a tap shows its levels (and their
 * gifts to give), drops it when the user may, or joins it while it drops.
 */
public class AirDropView extends TextView {
    public interface Callback {
        void onAirDropRefresh();

        void onAirDropCreate();

        void onAirDropActivity(AirDropActivities airDropActivities);

        void onAirDropSend(String airDropToken, String num, String bottomText);
    }

    private Callback callback;
    private String scene;
    private String familyId;
    private AirDropActivities activities;

    public AirDropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setActivities(AirDropActivities activities) {
        this.activities = activities;
    }

    public void refresh() {
        if (callback != null) {
            callback.onAirDropRefresh();
        }
    }

    public void showActivities(AirDropActivities activities) {
        setVisibility(activities == null ? GONE : VISIBLE);
        if (activities == null) {
            return;
        }
        // Status 2 is checked before status 1, so status 2 wins whatever the token. Status 1 needs
        // a non-null token. Anything else shows level and progress, e.g. level 3 at 40 gives "空投
        // Lv3 40%".
        if (activities.getStatus() == 2) {
            setText("空投来了，快抢");
        } else if (activities.getStatus() == 1 && activities.getToken() != null) {
            setText("点击投放空投");
        } else {
            setText("空投 Lv" + activities.getLevel() + " " + activities.getProgress() + "%");
        }
    }

    /**
     * The reward the user got from the air drop.
     */
    public void showAirDrop(AirDrop airDrop) {
        // airDrop must not be null; this changes neither visibility nor the stored activities.
        setText("抢到 " + airDrop.getName() + " " + airDrop.getReward_text());
    }

    public void handleClick() {
        if (activities == null || callback == null) {
            return;
        }
        // Branches on the field from setActivities, not on showActivities' argument, in the same
        // order as the badge text.
        if (activities.getStatus() == 2) {
            callback.onAirDropActivity(activities);
        } else if (activities.getStatus() == 1 && activities.getToken() != null) {
            callback.onAirDropSend(activities.getToken(), activities.getNum(), activities.getBottom_text());
        } else {
            AirDropDialog dialog = new AirDropDialog(getContext());
            dialog.setSceneAndActivities(scene, familyId, activities);
            dialog.setGiftListener(new AirDropDialog.SendGiftListener() {
                @Override
                public void onSendGift() {
                    // Checked again because the dialog can send after release has cleared the
                    // callback.
                    if (callback != null) {
                        callback.onAirDropCreate();
                    }
                }
            });
            dialog.show();
        }
    }

    public void release() {
        callback = null;
    }
}
