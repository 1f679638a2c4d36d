/*
 * Sets activity_kiwi_login, then starts and keeps the R.id.widget view so that a user passed to
 * onLoginUser reaches the same widget.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.User;
import com.app.widget.CoreWidget;
import com.module.phonelogin.PhoneLoginWidget;

import k.i.w.i.m.assemble.R;

/**
 * The sign-in screen: it hosts PhoneLoginWidget.
 */
public class KiwiLoginActivity extends BaseActivity {
    private PhoneLoginWidget loginWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_login);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The R.id.widget view must be a PhoneLoginWidget; it is kept in a field for onLoginUser.
        loginWidget = findViewById(R.id.widget);
        loginWidget.start(this);
        return loginWidget;
    }

    /**
     * Signs in with a user that the server gave back.
     */
    public void onLoginUser(User user) {
        // loginWidget is null until onCreateWidget has run, so an earlier call throws.
        loginWidget.updateUser(user);
    }
}
