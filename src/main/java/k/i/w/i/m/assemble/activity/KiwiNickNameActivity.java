/*
 * Gives KiwiTextFieldActivity the nickname title and the UserOptionP parameter's nickname as
 * starting text; a parameter of any other type fails the cast.
 */
package k.i.w.i.m.assemble.activity;

import com.app.model.protocol.UserOptionP;

import k.i.w.i.m.assemble.R;

public class KiwiNickNameActivity extends KiwiTextFieldActivity {

    @Override
    protected int titleId() {
        return R.string.edit_nickname;
    }

    @Override
    protected String currentText() {
        return ((UserOptionP) getParam()).getNickname();
    }
}
