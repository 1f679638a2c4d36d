/*
 * Gives KiwiTextFieldActivity the monologue title and uses the string parameter as the starting
 * text.
 */
package k.i.w.i.m.assemble.activity;

import k.i.w.i.m.assemble.R;

public class KiwiMonologueActivity extends KiwiTextFieldActivity {

    @Override
    protected int titleId() {
        return R.string.edit_monologue;
    }

    @Override
    protected String currentText() {
        return getParamStr();
    }
}
