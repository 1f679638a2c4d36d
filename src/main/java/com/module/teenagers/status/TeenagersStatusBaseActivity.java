/*
 * Adds no members of its own; all behaviour comes from BaseActivity.
 */
package com.module.teenagers.status;

import com.app.activity.BaseActivity;

public class TeenagersStatusBaseActivity extends BaseActivity {
}
