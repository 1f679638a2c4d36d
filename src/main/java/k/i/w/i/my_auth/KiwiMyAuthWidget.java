/*
 * Shows the user's two verification states, real-person and real-name, as two gradient buttons,
 * and starts the matching verification flow when one is tapped. The presenter drives the display
 * through setRealPersonStatus and setRealNameStatus, which map a status code to a label, a text
 * colour and a gradient. Clicks read the current user from the presenter again instead of relying
 * on what is displayed. The button fields are bound in onCreateContent, so the status setters need
 * that method to have run first.
 */
package k.i.w.i.my_auth;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;

import auth.MyAuthView;
import auth.MyAuthPresenter;

import listener.NormalClickListener;

public class KiwiMyAuthWidget extends BaseWidget implements MyAuthView {

    public MyAuthPresenter presenter;
    public AnsenTextView realPersonButton;
    public AnsenTextView realNameButton;

    public KiwiMyAuthWidget(Context context) {
        super(context);
    }

    public KiwiMyAuthWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KiwiMyAuthWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();

        setViewOnClick(R.id.tv_real_person_confirm, clickListener);
        setViewOnClick(R.id.tv_real_name_confirm, clickListener);

    }

    @Override
    public void setRealPersonStatus(int status) {
        // The defaults match the -1 and 2 case, so any status code outside -1 to 2 renders as the
        // unverified "Verify now" button.
        String text = "立即认证";
        String color = "#FFFFFF";
        String color1 = "#3D6AE1";
        String color2 = "#BE15E2";
        switch (status) {
            case -1:
            case 2:
                text = "立即认证";
                color1 = "#3D6AE1";
                color2 = "#BE15E2";
                color = "#FFFFFF";
                break;
            // Status 0 shows "Under review" in orange text on a flat pale background, because both
            // gradient ends get the same colour.
            case 0:
                text = "审核中";
                color1 = "#FFF2EA";
                color2 = "#FFF2EA";
                color = "#FFA334";
                break;
            case 1:
                text = "已认证";
                color1 = "#D8D8D8";
                color2 = "#D8D8D8";
                color = "#FFFFFF";
                // The certified badge is only made visible here; no branch hides it again.
                setVisibility(R.id.iv_real_person_certified, View.VISIBLE);
                break;
        }
        setText(R.id.tv_real_person_confirm, text);
        setTextColor(R.id.tv_real_person_confirm, Color.parseColor(color));
        // Both gradient ends are set before resetBackground is called.
        realPersonButton.setStartColor(Color.parseColor(color1));
        realPersonButton.setEndColor(Color.parseColor(color2));
        realPersonButton.resetBackground();
    }

    @Override
    public void setRealNameStatus(int status) {
        String text = "立即认证";
        String color = "#FFFFFF";
        String color1 = "#3D6AE1";
        String color2 = "#BE15E2";
        // Same status mapping as setRealPersonStatus, applied to the real-name button and its
        // badge.
        switch (status) {
            case -1:
            case 2:
                text = "立即认证";
                color1 = "#3D6AE1";
                color2 = "#BE15E2";
                color = "#FFFFFF";
                break;
            case 0:
                text = "审核中";
                color1 = "#FFF2EA";
                color2 = "#FFF2EA";
                color = "#FFA334";
                break;
            case 1:
                text = "已认证";
                color1 = "#D8D8D8";
                color2 = "#D8D8D8";
                color = "#FFFFFF";
                setVisibility(R.id.iv_real_name_certified, View.VISIBLE);
                break;
        }
        setText(R.id.tv_real_name_confirm, text);
        setTextColor(R.id.tv_real_name_confirm, Color.parseColor(color));
        realNameButton.setStartColor(Color.parseColor(color1));
        realNameButton.setEndColor(Color.parseColor(color2));
        realNameButton.resetBackground();
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_real_person_confirm) {
                User curUser = presenter.getCurrentUser();
                if (curUser == null) {
                    return;
                }
                // Status -1 or 2 starts the real-person flow, 0 shows an under-review toast, and 1
                // (already certified) does nothing.
                if (curUser.getReal_person_status() == -1 || curUser.getReal_person_status() == 2) {
                    presenter.getAuthHelper().startRealPersonAuth();
                } else if (curUser.getReal_person_status() == 0) {
                    showToast("正在审核中");
                }
            } else if (id == R.id.tv_real_name_confirm) {
                User curUser2 = presenter.getCurrentUser();
                if (curUser2 == null) {
                    return;
                }
                // The checks run in this order: an ID card under review comes first, then
                // real-person verification must be complete (status 1), and only then can status
                // -1 or 2 start face verification. For example, ID status 2 with real-person
                // status 0 shows "Please complete real-person verification first".
                if (curUser2.getId_card_status() == 0) {
                    showToast("正在审核中");
                    return;
                }
                if (curUser2.getReal_person_status() != 1) {
                    showToast("请先完成真人认证");
                    return;
                }
                if (curUser2.getId_card_status() == -1 || curUser2.getId_card_status() == 2) {
                    // An ID card status of 1 falls through without any action.
                    presenter.getAuthHelper().startVerify("ali_face_verify");
                }
            }
        }
    };

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_my_auth_kiwi);
        realPersonButton = (AnsenTextView) findViewById(R.id.tv_real_person_confirm);
        realNameButton = (AnsenTextView) findViewById(R.id.tv_real_name_confirm);
    }

    @Override
    public void onResume() {
        super.onResume();
        // init is called on every resume, not only the first time.
        presenter.init();
    }

    @Override
    public MyAuthPresenter getPresenter() {

        if (presenter == null) presenter = new MyAuthPresenter(this);
        return presenter;
    }

}
