package k.i.w.i.m.assemble.activity;

import k.i.w.i.m.assemble.R;

/**
 * The occupation, typed: the server offers no list of occupations, and the user that the editor
 * hands over ("edituser_occupation_tmp") holds none, so the field starts empty.
 */
public class KiwiOccupationActivity extends KiwiTextFieldActivity {

    @Override
    protected int titleId() {
        return R.string.edit_occupation;
    }

    @Override
    protected String currentText() {
        return "";
    }
}
