/*
 * A screen that adds nothing to BaseActivity; all behaviour is inherited.
 */
package k.i.w.i.m.assemble.activity;

import com.app.activity.BaseActivity;

public class KiwiGuardActivity extends BaseActivity {
}
