/*
 * An empty activity that adds nothing to the base activity it extends.
 */
package com.moudle.realnameauth;

import com.app.activity.BaseActivity;

public class RealNameAuthenticationBaseActivity extends BaseActivity {
}
